/*
 * Drives the OTP screen. It checks the OTP length, verifies the OTP with the number and encData,
 * stores the session of a verified user and signals the screen through a one-shot route. The two
 * resend methods ask the quick login or quick sign-up use case again and keep the fresh encData
 * when the status is "OTP". All network work goes through call, which marks loading, runs the
 * request in viewModelScope and turns any thrown error into the error message.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickLoginUseCase
import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickSignUpUseCase
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.usecase.GetVerifyOTPUseCase
import com.ri.rechargeportal.presentation.login.storeSession
import kotlinx.coroutines.launch

class OTPVerificationActivityViewModel(
    private val verifyOTPUseCase: GetVerifyOTPUseCase,
    private val quickLoginUseCase: GetQuickLoginUseCase,
    private val quickSignUpUseCase: GetQuickSignUpUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val otpErrorMessage: Int? = null,
        val encData: String? = null
    )

    sealed class Route {
        object Verify : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** The current state with its one-shot messages cleared, so a dialog or toast shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(error = null, otpErrorMessage = null)

    /** A verified OTP signs the user in (creating the account of a quick sign-up first). */
    fun onVerifyClick(mobileNo: String?, otp: String, encData: String?) {
        // Only the length is checked here, so any six characters pass. The server decides whether
        // they are right.
        if (otp.length != 6) {
            _uiState.value = state.copy(otpErrorMessage = R.string.enter_valid_otp)
            return
        }
        call {
            val result = verifyOTPUseCase.verifyOTP(mobileNo.orEmpty(), otp, encData)
            val user = result.user
            // A success that carries no user is handled as a failure and shows the result message.
            if (result.status == "Success" && user != null) {
                preferenceHelper.storeSession(user)
                state.copy(loading = false, route = Route.Verify)
            } else state.copy(loading = false, error = result.message)
        }
    }

    /** Resends the sign-in OTP. */
    fun checkMobileNoForLogin(mobileNo: String?) = call { resent(quickLoginUseCase.quickLogin(mobileNo.orEmpty())) }

    /** Resends the sign-up OTP. */
    fun quickSignUp(request: QuickSignUpRequest) = call { resent(quickSignUpUseCase.quickSignUp(request)) }

    /**
     * Status "OTP" means a new OTP was sent, and its encData replaces the stored one. Any other
     * status shows the server message.
     */
    private fun resent(result: Login) =
        if (result.status == "OTP") state.copy(loading = false, encData = result.encData)
        else state.copy(loading = false, error = result.message)

    /**
     * The request builds the finished state itself and must set loading back to false.
     */
    private fun call(request: suspend () -> UiState) {
        viewModelScope.launch {
            // state is read again inside the request or the catch. That second read starts from
            // the loading state set here, with the one-shot messages cleared again.
            _uiState.value = state.copy(loading = true)
            _uiState.value = try {
                request()
            } catch (e: Throwable) {
                state.copy(loading = false, error = e.message)
            }
        }
    }

    /**
     * Clears the error and the OTP message, exactly as reading state does, and changes nothing
     * else.
     */
    fun allErrorTextChange() {
        _uiState.value = state
    }

    fun onRouted() {
        // Emitting the route again after a rotation is avoided by clearing it once the screen has
        // acted on it.
        _uiState.value = state.copy(route = null)
    }
}
