/*
 * Drives ScratchCardView with synthetic move events inside a plain Robolectric activity. It checks
 * that scratching starts once and that reveal fires once, when the scratched fraction reaches the
 * threshold.
 */
package com.ri.rechargeportal.dashboard

import com.ri.rechargeportal.AppTest
import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ri.rechargeportal.presentation.custom.ScratchCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DashboardViewsTest : AppTest() {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Sends only ACTION_MOVE events, with the same down and event time; no down or up event is
     * ever sent.
     */
    private fun touch(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0))
    }

    @Test
    fun scratchCardRevealsOnceAtTheThreshold() {
        val card = ScratchCardView(activity).apply {
            setOverlayImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
            setRevealThreshold(0.4f)
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            // The view is measured and laid out at 400 by 400 so that the touch coordinates fall
            // inside its area.
            layout(0, 0, 400, 400)
        }
        var started = 0
        var revealed = 0
        card.setOnScratchStart { started++ }
        card.setOnRevealListener { revealed++ }

        touch(card, 20f, 20f)
        assertEquals(1, started)
        assertEquals(0, revealed)
        // Sweep the top half: half of the grid's cells.
        for (y in listOf(20f, 60f, 100f, 140f, 180f)) for (x in 0..400 step 20) touch(card, x.toFloat(), y)
        assertTrue(card.scratchedFraction() >= 0.4f)
        assertEquals(1, revealed)
        // Scratching again past the threshold fires neither listener a second time.
        touch(card, 300f, 300f)
        assertEquals(1, revealed)
        assertEquals(1, started)
    }
}
