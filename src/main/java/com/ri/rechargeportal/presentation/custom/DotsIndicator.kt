/*
 * Keeps one child view per page of the ViewPager2 passed to attachTo. Page changes, and adapter
 * inserts, removals and full changes, all call refresh, which grows or shrinks the row of dots and
 * recolours each one.
 */
package com.ri.rechargeportal.presentation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ri.rechargeportal.R

/**
 * One dot per page of the attached pager, the current page's dot in the primary colour.
 */
class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var pager: ViewPager2? = null

    init {
        gravity = Gravity.CENTER
    }

    fun attachTo(viewPager: ViewPager2) {
        pager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = refresh()
        })
        // Only the adapter present at this moment is observed, so the pager needs its adapter
        // before attachTo is called.
        viewPager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = refresh()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refresh()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refresh()
        })
        refresh()
    }

    private fun refresh() {
        val count = pager?.adapter?.itemCount ?: 0
        // 8dp in pixels; at a density of 2.75, each dot is 22px wide with 11px margins on either
        // side.
        val size = (8 * resources.displayMetrics.density).toInt()
        // Existing dots are kept; only the difference in count is added or removed, at the end.
        while (childCount < count) addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        while (childCount > count) removeViewAt(childCount - 1)
        for (i in 0 until count) getChildAt(i).apply {
            setBackgroundResource(R.drawable.bg_circle)
            backgroundTintList = ContextCompat.getColorStateList(context,
                if (i == pager?.currentItem) R.color.colorPrimary else R.color.light_gray)
        }
    }
}
