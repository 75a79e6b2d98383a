/*
 * A custom View whose onDraw paints a cached cover bitmap and whose onTouchEvent erases circles
 * from it while marking grid cells as scratched. The cover is built when first needed from the
 * overlay image, or plain gray, plus the scratch_here text, and is rebuilt after setOverlayImage.
 * After the reveal, nothing is drawn and touches are no longer handled.
 */
package com.ri.rechargeportal.presentation.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A cover over the view below it that the finger scratches away. Once the scratched share of a
 * GRID x GRID grid reaches the threshold the cover clears and the reveal listener runs, once.
 */
class ScratchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var overlayImage: Bitmap? = null
    private var cover: Bitmap? = null
    private var threshold = 0.5f
    private var onScratchStart: (() -> Unit)? = null
    private var onReveal: (() -> Unit)? = null
    /**
     * Row-major: cell (row, col) is stored at index row * GRID + col.
     */
    private val scratched = BooleanArray(GRID * GRID)
    private var started = false
    private var revealed = false
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 48f }
    private val eraser = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        strokeWidth = 80f
        strokeCap = Paint.Cap.ROUND
    }

    fun setOverlayTextColor(color: Int) {
        textPaint.color = color
    }

    fun setOverlayImage(bitmap: Bitmap?) {
        overlayImage = bitmap
        // Only the cover bitmap is dropped; the scratched cells and the revealed flag stay as they
        // were.
        cover = null
        invalidate()
    }

    /**
     * With the default 0.5, 50 of the 100 cells must be scratched.
     */
    fun setRevealThreshold(fraction: Float) {
        threshold = fraction
    }

    fun setOnScratchStart(listener: () -> Unit) {
        onScratchStart = listener
    }

    fun setOnRevealListener(listener: () -> Unit) {
        onReveal = listener
    }

    /** The share of the grid's cells scratched so far, 0 to 1. */
    fun scratchedFraction() = scratched.count { it }.toFloat() / scratched.size

    private fun coverBitmap(): Bitmap? {
        // Null until the view has a size, so nothing is drawn before layout.
        if (cover == null && width > 0 && height > 0) {
            cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
                val canvas = Canvas(bitmap)
                overlayImage?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) } ?: canvas.drawColor(Color.GRAY)
                canvas.drawText(context.getString(com.ri.rechargeportal.R.string.scratch_here), width / 2f, height / 2f, textPaint)
            }
        }
        return cover
    }

    override fun onDraw(canvas: Canvas) {
        if (!revealed) coverBitmap()?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event to other views once revealed or before layout.
        if (revealed || width == 0 || height == 0) return false
        if (!started) {
            started = true
            onScratchStart?.invoke()
        }
        coverBitmap()?.let { Canvas(it).drawCircle(event.x, event.y, eraser.strokeWidth / 2, eraser) }
        val radius = eraser.strokeWidth / 2
        // A cell counts when its centre lies within the eraser radius of the touch point. On a
        // 1000x500 view, cell (0,0) has centre (50, 25); a touch at (60, 40) is 325 squared pixels
        // away, within 40 squared = 1600, so the cell is marked.
        for (row in 0 until GRID) for (col in 0 until GRID) {
            val cx = (col + 0.5f) * width / GRID
            val cy = (row + 0.5f) * height / GRID
            if ((cx - event.x) * (cx - event.x) + (cy - event.y) * (cy - event.y) <= radius * radius) scratched[row * GRID + col] = true
        }
        if (scratchedFraction() >= threshold) {
            // revealed is set before onReveal runs, and the early return above makes both happen
            // only once.
            revealed = true
            onReveal?.invoke()
        }
        invalidate()
        return true
    }

    companion object {
        private const val GRID = 10
    }
}
