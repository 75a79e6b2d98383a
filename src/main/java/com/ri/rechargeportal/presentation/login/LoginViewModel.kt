/*
 * Runs the sign-in screen as a two-step flow. The first successful submit may get the status
 * "OTP", which stores encData and shows the OTP field; the next submit then verifies the OTP
 * instead of the password. A signed-in user clears the cached profile, is stored as the session,
 * and gets the Login route. Every update goes through state, which drops errorMessage, so an error
 * is emitted once and gone on the next change. Routes stay set until the screen calls onRouted.
 */
package com.ri.rechargeportal.presentation.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.login.usecase.GetLoginUseCase
import com.ri.rechargeportal.domain.login.usecase.GetVerifyOTPUseCase
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import kotlinx.coroutines.launch

class LoginViewModel(
    private val loginUseCase: GetLoginUseCase,
    private val verifyOTPUseCase: GetVerifyOTPUseCase,
    private val cacheProfileDetailsUseCase: CacheProfileDetailsUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * The three field errors are string resource ids; errorMessage is text from the server or an
     * exception.
     */
    data class UiState(
        val loading: Boolean = false,
        val route: Route? = null,
        val mobileNumberErrorMessage: Int? = null,
        val passwordErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null,
        val errorMessage: String? = null,
        val otpFieldVisible: Boolean = false
    )

    /**
     * Login means the user is signed in and the screen should move on; the other routes are links
     * the screen opens.
     */
    sealed class Route {
        object Login : Route()
        object CreateAccount : Route()
        object ForgotPassword : Route()
        object WhatsApp : Route()
        object Call : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState
    /** The current state with its error cleared, so the error dialog shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(errorMessage = null)

    /** Identifies the OTP the server sent when it asked for the OTP step. */
    private var encData: String? = null

    /**
     * The first call signs in with the password; once the server asks for an OTP the field shows
     * and the next call verifies the OTP instead. A signed-in user is stored as the session.
     */
    fun onLoginClick(mobileNumber: String, password: String, otp: String) {
        val mobileError = mobileNumberError(mobileNumber)
        val passwordError = if (password.isEmpty()) R.string.enter_password else null
        // While the OTP field shows, the OTP must be exactly 6 characters; "12345" fails. The
        // characters are not checked.
        val otpError = if (state.otpFieldVisible && otp.length != 6) R.string.enter_valid_otp else null
        // The password is checked in the OTP step too, so it must still be filled in. All field
        // errors show together, and nothing is sent.
        if (mobileError != null || passwordError != null || otpError != null) {
            _uiState.value = state.copy(
                mobileNumberErrorMessage = mobileError, passwordErrorMessage = passwordError,
                otpErrorMessage = otpError
            )
            return
        }
        viewModelScope.launch {
            _uiState.value = state.copy(loading = true, mobileNumberErrorMessage = null, passwordErrorMessage = null,
                otpErrorMessage = null)
            try {
                // state is read again here; loading does not change otpFieldVisible, so the branch
                // matches what was validated.
                val login = if (state.otpFieldVisible) verifyOTPUseCase.verifyOTP(mobileNumber, otp, encData)
                else loginUseCase.login(mobileNumber, password)
                val user = login.user
                when {
                    // "Success" with no user falls to the else branch and shows the server's
                    // message.
                    login.status == "Success" && user != null -> {
                        // A new session must not show the profile cached for an earlier user.
                        cacheProfileDetailsUseCase.setCachedProfileDetails(null)
                        preferenceHelper.storeSession(user)
                        _uiState.value = state.copy(loading = false, route = Route.Login)
                    }
                    // The next onLoginClick sends this encData along with the OTP.
                    login.status == "OTP" -> {
                        encData = login.encData
                        _uiState.value = state.copy(loading = false, otpFieldVisible = true)
                    }
                    else -> _uiState.value = state.copy(loading = false, errorMessage = login.message)
                }
            } catch (e: Throwable) {
                // Any throwable ends loading and shows its message, which can be null.
                _uiState.value = state.copy(loading = false, errorMessage = e.message)
            }
        }
    }

    fun onCreateAccountClick() = go(Route.CreateAccount)
    fun onForgotPasswordClick() = go(Route.ForgotPassword)
    fun onWhatsAppClick() = go(Route.WhatsApp)
    fun onCallClick() = go(Route.Call)

    /**
     * Only sets the route; the screen does the navigation and then calls onRouted.
     */
    private fun go(route: Route) {
        _uiState.value = state.copy(route = route)
    }

    /**
     * Clears the route so it is not acted on again on a later emission.
     */
    fun onRouted() {
        _uiState.value = state.copy(route = null)
    }

    /**
     * Clears only this field's error, leaving the others as they are.
     */
    fun onMobileNumberTextChange() {
        _uiState.value = state.copy(mobileNumberErrorMessage = null)
    }

    fun onPasswordTextChange() {
        _uiState.value = state.copy(passwordErrorMessage = null)
    }

    fun onOTPTextChange() {
        _uiState.value = state.copy(otpErrorMessage = null)
    }
}

/** The error for a mobile number that is empty or not 10 digits, else null. */
fun mobileNumberError(mobileNumber: String?): Int? = when {
    // Null and "" both get the empty-number error.
    mobileNumber.isNullOrEmpty() -> R.string.enter_mobile_number
    // Example: "98765 43210" has 11 characters, and "98765abcde" has letters, so both are invalid.
    // Char.isDigit also accepts non-ASCII digits.
    mobileNumber.length != 10 || !mobileNumber.all { it.isDigit() } -> R.string.enter_valid_mobile_number
    else -> null
}
