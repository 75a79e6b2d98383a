package com.ri.rechargeportal.presentation.banking

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import kotlinx.coroutines.launch

/**
 * Runs one portal call of a banking screen: reports loading, then hands an answer whose status is
 * accepted to onSuccess; any other answer's message, or the exception's, is reported as the error.
 */
fun <T> ViewModel.launchServiceCall(
    report: (loading: Boolean, error: String?) -> Unit,
    request: suspend () -> ServiceResponse<T>,
    accepted: Set<String> = setOf("Success"),
    onSuccess: (ServiceResponse<T>) -> Unit
) {
    viewModelScope.launch {
        report(true, null)
        try {
            val response = request()
            if (response.status in accepted) {
                report(false, null)
                onSuccess(response)
            } else {
                report(false, response.message.orEmpty())
            }
        } catch (error: Exception) {
            report(false, error.message)
        }
    }
}

/**
 * True when the view and every parent it hangs from are VISIBLE: an optional field (amount, OTP)
 * is required only while it shows.
 */
fun View.isOnScreen(): Boolean = generateSequence(this) { it.parent as? View }.all { it.visibility == View.VISIBLE }

/**
 * The error resource for a required text that must be exactly length characters, or null.
 */
fun lengthError(value: String?, length: Int?, errorRes: Int): Int? =
    if (value.isNullOrEmpty() || (length != null && value.length != length)) errorRes else null
