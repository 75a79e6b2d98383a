// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview, not on Maven Central):
// the members the app calls. It covers the activity with the mask colour, leaves a hole (circle
// or rectangle) over the target, shows the title, text and dismiss label at the edge away from
// the target (the top for a target in the lower half), clear of the hole, and is removed by the
// dismiss label (or any touch when dismiss-on-touch is on), telling the listener.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.max

class MaterialShowcaseView(context: Context) : FrameLayout(context) {

    private var target: View? = null
    private var maskColour = 0xDD000000.toInt()
    private var circle = true
    private var dismissOnTouch = false
    private var fadeDuration = 300L
    private var listener: IShowcaseListener? = null
    private val title = TextView(context).apply { textSize = 20f }
    private val content = TextView(context).apply { textSize = 15f }
    private val dismiss = TextView(context).apply { textSize = 16f; setPadding(0, 24, 0, 0) }
    private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val texts = LinearLayout(context)

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        addView(texts.apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(title)
            addView(content)
            addView(dismiss)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        dismiss.setOnClickListener { hide() }
    }

    /** The target's bounds in this view's coordinates. */
    private fun targetRect(): Rect? {
        val view = target ?: return null
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val me = IntArray(2).also { getLocationInWindow(it) }
        val left = at[0] - me[0]
        val top = at[1] - me[1]
        return Rect(left, top, left + view.width, top + view.height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rect = targetRect()
        (texts.layoutParams as LayoutParams).gravity = if (rect != null && rect.centerY() > height / 2) Gravity.TOP else Gravity.BOTTOM
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(maskColour)
        val rect = targetRect() ?: return
        if (circle) canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), max(rect.width(), rect.height()) / 2f + 16, clear)
        else canvas.drawRect(rect, clear)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dismissOnTouch && event.action == MotionEvent.ACTION_UP) hide()
        return true
    }

    /**
     * Always returns true; the library returns false when a single-use showcase was already shown.
     */
    fun show(activity: Activity): Boolean {
        val root = activity.window.decorView as ViewGroup
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        alpha = 0f
        animate().alpha(1f).setDuration(fadeDuration)
        listener?.onShowcaseDisplayed(this)
        return true
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
        listener?.onShowcaseDismissed(this)
    }

    class Builder(private val activity: Activity) {
        private val view = MaterialShowcaseView(activity)

        fun setTarget(target: View?) = apply { view.target = target }
        fun setTitleText(text: CharSequence) = apply { view.title.text = text }
        fun setContentText(text: CharSequence) = apply { view.content.text = text }
        fun setDismissText(text: CharSequence) = apply { view.dismiss.text = text }
        fun setDismissOnTouch(dismissOnTouch: Boolean) = apply { view.dismissOnTouch = dismissOnTouch }
        fun setMaskColour(colour: Int) = apply { view.maskColour = colour }
        fun setTitleTextColor(colour: Int) = apply { view.title.setTextColor(colour) }
        fun setContentTextColor(colour: Int) = apply { view.content.setTextColor(colour) }
        fun setDismissTextColor(colour: Int) = apply { view.dismiss.setTextColor(colour) }
        fun withCircleShape() = apply { view.circle = true }
        /**
         * fullWidth is ignored here; in the library it stretches the rectangle across the whole
         * width.
         */
        fun withRectangleShape(fullWidth: Boolean = false) = apply { view.circle = false }
        fun setFadeDuration(millis: Int) = apply { view.fadeDuration = millis.toLong() }
        fun setListener(listener: IShowcaseListener) = apply { view.listener = listener }
        fun build() = view
        fun show() = view.show(activity)
    }
}
