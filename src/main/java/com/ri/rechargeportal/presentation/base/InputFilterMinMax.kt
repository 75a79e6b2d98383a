/*
 * An EditText filter for whole numbers in [min, max] that also keeps a shorter prefix which more
 * typed digits could still carry into the range.
 */
package com.ri.rechargeportal.presentation.base

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only when the resulting text is a whole number within [min, max].
 */
class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toIntOrNull() ?: return ""
        // Returning null keeps the edit and "" drops it. With min 10 and max 20, "3" can only grow
        // to 30..39 at two digits, above 20, so it is dropped; "1" can grow to 10..19, so it is
        // kept.
        return if (value in min..max || (value in 1 until min && canGrowInto(value))) null else ""
    }

    private fun canGrowInto(value: Int): Boolean {
        var low = value.toLong()
        var high = value.toLong()
        while (low <= max) {
            if (high >= min) return true
            low *= 10
            high = high * 10 + 9
        }
        return false
    }
}
