/*
 * Runs the forgot password flow: send an OTP to a mobile number, optionally resend it, then submit
 * the OTP with a new password. Each request goes through call, which sets loading and clears the
 * field errors. A Success answer becomes a route plus a toast message, and anything else becomes
 * an error message. The number and the encData from a successful send are kept and reused by
 * resend and submit, and resend does nothing until a send has succeeded.
 */
package com.ri.rechargeportal.presentation.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.usecase.GetForgotPasswordUseCase
import com.ri.rechargeportal.domain.password.usecase.GetResendOTPUseCase
import com.ri.rechargeportal.domain.password.usecase.GetSendOTPUseCase
import com.ri.rechargeportal.presentation.login.mobileNumberError
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
    private val sendOTPUseCase: GetSendOTPUseCase,
    private val resendOTPUseCase: GetResendOTPUseCase,
    private val forgotPasswordUseCase: GetForgotPasswordUseCase
) : ViewModel() {

    /**
     * success holds the last answer's status and is null after an exception; otpFieldVisible can
     * be switched on but is never switched off.
     */
    data class UiState(
        val loading: Boolean = false,
        val route: Route? = null,
        val success: String? = null,
        val otpFieldVisible: Boolean = false,
        val mobileNumberErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null,
        val newPasswordErrorMessage: Int? = null,
        val confirmPasswordErrorMessage: Int? = null,
        val errorMessage: String? = null,
        val responseMessage: String? = null
    )

    sealed class Route {
        object SendOTP : Route()
        object Submit : Route()
        object ReSend : Route()
        object WhatsApp : Route()
        object Call : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    /**
     * Exposes the same object, read-only by its type.
     */
    val uiState: LiveData<UiState> = _uiState
    /** The current state with its one-shot messages cleared, so a dialog or toast shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(errorMessage = null, responseMessage = null)

    /** The number the OTP was sent to, and the server's id of that OTP. */
    private var mobileNumber = ""
    /**
     * Replaced by each successful send, and by each successful resend that returns a value.
     */
    private var encData: String? = null

    fun onSendOTPClick(mobile: String) {
        // A non-null result is a string resource; only that field error is shown, and nothing is
        // sent.
        val error = mobileNumberError(mobile)
        if (error != null) {
            _uiState.value = state.copy(mobileNumberErrorMessage = error)
            return
        }
        call(Route.SendOTP) {
            sendOTPUseCase.sendOTP(mobile).also {
                // Only a Success answer stores the number and id, so a failed send keeps the
                // earlier ones.
                if (it.status == "Success") {
                    mobileNumber = mobile
                    encData = it.encData
                }
            }
        }
    }

    fun onResendOTPClick() {
        // Nothing is resent until a send has succeeded.
        if (mobileNumber.isEmpty()) return
        call(Route.ReSend) {
            // A Success answer with no new encData keeps the old one.
            resendOTPUseCase.resendOTP(mobileNumber, encData).also { if (it.status == "Success") encData = it.encData ?: encData }
        }
    }

    fun onSubmitClick(otp: String, newPassword: String, confirmPassword: String) {
        // The OTP must be exactly 6 characters; its characters are not checked further.
        val otpError = if (otp.length != 6) R.string.enter_valid_otp else null
        val newError = passwordError(newPassword)
        // Checked separately from the new password's own error, so both errors can show at once.
        val confirmError = if (confirmPassword != newPassword) R.string.password_not_match else null
        // All failing fields show their errors together, and nothing is sent while any is set.
        if (otpError != null || newError != null || confirmError != null) {
            _uiState.value = state.copy(
                otpErrorMessage = otpError, newPasswordErrorMessage = newError, confirmPasswordErrorMessage = confirmError
            )
            return
        }
        // Uses the stored number, not a value from the form, together with the encData of the
        // latest send or resend.
        call(Route.Submit) { forgotPasswordUseCase.forgotPassword(mobileNumber, otp, encData, newPassword) }
    }

    /**
     * A "Success" answer routes with its message as a toast; any other shows the error dialog.
     * The OTP step opens once an OTP has been sent.
     */
    private fun call(route: Route, request: suspend () -> Login) {
        // Each update reads state afresh, so a message set by one update is cleared by the next.
        viewModelScope.launch {
            // Loading starts with all field errors cleared.
            _uiState.value = state.copy(loading = true, mobileNumberErrorMessage = null, otpErrorMessage = null,
                newPasswordErrorMessage = null, confirmPasswordErrorMessage = null)
            try {
                val result = request()
                // Example: once SendOTP succeeds, otpFieldVisible becomes true and stays true
                // through ReSend and Submit.
                _uiState.value = if (result.status == "Success") state.copy(
                    loading = false, route = route, success = result.status, responseMessage = result.message,
                    otpFieldVisible = state.otpFieldVisible || route == Route.SendOTP
                ) else state.copy(loading = false, success = result.status, errorMessage = result.message)
            } catch (e: Throwable) {
                // Any throwable from the request ends loading and shows its message.
                _uiState.value = state.copy(loading = false, success = null, errorMessage = e.message)
            }
        }
    }

    fun onWhatsAppClick() {
        // No request is made; only the route is set.
        _uiState.value = state.copy(route = Route.WhatsApp)
    }

    fun onCallClick() {
        _uiState.value = state.copy(route = Route.Call)
    }

    fun onRouted() {
        // Going through state also clears any pending messages.
        _uiState.value = state.copy(route = null)
    }

    fun onMobileNumberTextChange() {
        // Each text change clears only that field's error and, through state, any pending
        // messages.
        _uiState.value = state.copy(mobileNumberErrorMessage = null)
    }

    fun onOTPTextChange() {
        _uiState.value = state.copy(otpErrorMessage = null)
    }

    fun onNewPasswordTextChange() {
        _uiState.value = state.copy(newPasswordErrorMessage = null)
    }

    fun onConfirmPasswordTextChange() {
        _uiState.value = state.copy(confirmPasswordErrorMessage = null)
    }
}

/** The error for a new password shorter than 6 characters, else null. */
fun passwordError(password: String): Int? = when {
    // An empty password gets its own message before the length check. Example: "abc" gives the
    // minimum length error, and "abcdef" gives null.
    password.isEmpty() -> R.string.enter_new_password
    password.length < 6 -> R.string.password_min_length
    else -> null
}
