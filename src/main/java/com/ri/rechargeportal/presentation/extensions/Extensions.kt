/*
 * View visibility helpers, with top-level forms renamed for Java callers, and an email check
 * against the platform's email address pattern.
 */
package com.ri.rechargeportal.presentation.extensions

import android.util.Patterns
import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * JvmName gives these top-level forms their own names when called from Java.
 */
@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("showView")
fun visible(view: View) = view.visible()

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
