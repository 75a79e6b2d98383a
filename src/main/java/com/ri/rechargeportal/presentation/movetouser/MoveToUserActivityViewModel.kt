/*
 * Drives the three steps with a single UiState. Each step first runs validate on its inputs and
 * only then calls its use case through call, which sets loading and turns an exception into error.
 * A successful send or verify sets a route that the screen acts on and clears with onRouted.
 * Balance, resend and cancel clicks only set routes. The caller passes mobile and amount again on
 * every step; nothing is kept here between steps.
 */
package com.ri.rechargeportal.presentation.movetouser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.moveToUser.model.ReceiverDataItem
import com.ri.rechargeportal.domain.moveToUser.usecase.GetMoveToUserOTPUseCase
import com.ri.rechargeportal.domain.moveToUser.usecase.GetMoveToUserTransferUseCase
import com.ri.rechargeportal.domain.moveToUser.usecase.GetVerifyMoveToUserOTPUseCase
import kotlinx.coroutines.launch

/**
 * Move to user: send an OTP for the receiver and amount, verify it (which shows the receiver),
 * then transfer with the OTP. message is the OTP-sent note, transferSuccessMessage the transfer's.
 */
class MoveToUserActivityViewModel(
    private val getMoveToUserOTPUseCase: GetMoveToUserOTPUseCase,
    private val getVerifyMoveToUserOTPUseCase: GetVerifyMoveToUserOTPUseCase,
    private val getMoveToUserTransferUseCase: GetMoveToUserTransferUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val transferSuccessMessage: String? = null,
        val route: Route? = null,
        val data: ReceiverDataItem? = null,
        val amountErrorMessage: Int? = null,
        val mobileErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null
    )

    sealed class Route {
        object SendOTPClick : Route()
        object VerifyOTPClick : Route()
        object ResendOTPClick : Route()
        object CancelClick : Route()
        object MainBalClick : Route()
        object UtilityBalClick : Route()
        object AEPSBalClick : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private fun route(route: Route) {
        // Clearing error here stops an earlier failure from showing again alongside the new route.
        _uiState.value = _uiState.value?.copy(route = route, error = null)
    }

    fun onMainBalClick() = route(Route.MainBalClick)
    fun onUtilityBalClick() = route(Route.UtilityBalClick)
    fun onAEPSBalClick() = route(Route.AEPSBalClick)
    fun onResendOTPClick() = route(Route.ResendOTPClick)
    fun onCancelClick() {
        // Starts from a fresh UiState, dropping the receiver, all messages and all errors.
        _uiState.value = UiState(route = Route.CancelClick)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    /** Field errors for the mobile number and amount; true when both are fine. */
    private fun validate(mobile: String, amount: String, otp: String? = null): Boolean {
        // Also clears error and transferSuccessMessage. The OTP is checked only when one is
        // passed, so sendOTPClick never gets an OTP error. Examples: "12345" fails \d{6} on
        // verify, a 9-digit mobile fails \d{10}, and an amount of "0" or "x" fails.
        val state = _uiState.value?.copy(
            error = null, transferSuccessMessage = null,
            mobileErrorMessage = if (!mobile.matches(Regex("\\d{10}"))) R.string.please_enter_valid_mobile_number else null,
            amountErrorMessage = if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) R.string.please_enter_valid_amount else null,
            otpErrorMessage = if (otp != null && !otp.matches(Regex("\\d{6}"))) R.string.please_enter_otp else null
        )
        _uiState.value = state
        return state?.mobileErrorMessage == null && state?.amountErrorMessage == null && state?.otpErrorMessage == null
    }

    private fun call(block: suspend () -> UiState?) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            // The block builds its state from _uiState after the use case returns. An exception
            // keeps the current state and adds its message as error. loading is cleared either
            // way.
            val state = runCatching { block() }.getOrElse { _uiState.value?.copy(error = it.message) }
            _uiState.value = state?.copy(loading = false)
        }
    }

    fun sendOTPClick(mobile: String, amount: String, walletType: String) {
        if (!validate(mobile, amount)) return
        call {
            val response = getMoveToUserOTPUseCase.sendOTP(mobile, amount, walletType)
            // The SendOTPClick route tells the screen an OTP was sent, and message carries the
            // server's note.
            if (response.status == "Success") _uiState.value?.copy(message = response.message, route = Route.SendOTPClick)
            else _uiState.value?.copy(error = response.message)
        }
    }

    fun verifyOTPClick(mobile: String, amount: String, otp: String) {
        if (!validate(mobile, amount, otp)) return
        call {
            val receiver = getVerifyMoveToUserOTPUseCase.verifyOTP(mobile, amount, otp)
            // receiver.data becomes data, for the screen to show before the transfer.
            if (receiver.status == "Success") _uiState.value?.copy(data = receiver.data, route = Route.VerifyOTPClick)
            else _uiState.value?.copy(error = receiver.message)
        }
    }

    fun transferUserFund(mobile: String, amount: String, otp: String, walletType: String) {
        if (!validate(mobile, amount, otp)) return
        call {
            val response = getMoveToUserTransferUseCase.transfer(mobile, amount, otp, walletType)
            // No route is set here; a success is reported only through transferSuccessMessage.
            if (response.status == "Success") _uiState.value?.copy(transferSuccessMessage = response.message)
            else _uiState.value?.copy(error = response.message)
        }
    }

    /** Called once the OTP field is shown: clears the field errors and the OTP-sent note. */
    fun allErrorTextChangeSendOTPClick() {
        _uiState.value = _uiState.value?.copy(message = null, mobileErrorMessage = null, amountErrorMessage = null)
    }

    /** Called once the receiver is shown: clears the OTP error. */
    fun allErrorTextChangeVerifyOTPClick() {
        _uiState.value = _uiState.value?.copy(otpErrorMessage = null)
    }
}
