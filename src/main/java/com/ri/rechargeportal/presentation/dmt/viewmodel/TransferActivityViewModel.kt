/*
 * Checks and sends a DMT transfer, and separately checks the margin for an amount. Both flows
 * report loading and errors through report and finish with a one-shot route that the screen clears
 * with onRouted. The transfer click serves two steps. With no reference id it goes to the OTP
 * request use case; with the returned otpRefId and an OTP it goes to the transfer use case.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.dmt.model.DMTTransferRequest
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTCheckMarginUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransferOTPUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransferUseCase
import com.ri.rechargeportal.presentation.banking.isOnScreen
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

/**
 * A transfer takes two clicks: without an OTP reference the server sends the remitter an OTP;
 * with it and the OTP the transfer is made and answered with its id.
 */
class TransferActivityViewModel(
    private val checkMarginUseCase: GetDMTCheckMarginUseCase,
    private val transferOTPUseCase: GetDMTTransferOTPUseCase,
    private val transferUseCase: GetDMTTransferUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val amountErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null
    )

    sealed class Route {
        data class CheckMargin(val calculatedMargin: String?) : Route()
        /**
         * Both ids come from the response data and are null when it carries none.
         */
        data class Transfer(val otpRefId: String?, val encryptedId: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    /**
     * Only the amount is checked here; type is sent as given.
     */
    fun onCheckMarginClick(amount: String, type: String?) {
        val amountError = lengthError(amount, null, R.string.error_amount)
        _uiState.value = _uiState.value?.copy(error = null, amountErrorMessage = amountError)
        if (amountError != null) return
        // The route carries the server's calculated margin, which is null if no data came back.
        launchServiceCall(::report, { checkMarginUseCase.checkMargin(amount, type) }) {
            _uiState.value = _uiState.value?.copy(route = Route.CheckMargin(it.data?.calculatedMargin))
        }
    }

    fun onTransferClick(
        mobileNumber: String?, amount: String, beneficiaryId: String?, lat: String?, lng: String?, tpin: String,
        mode: String?, type: String?, otp: String, view: View, refId: String?
    ) {
        // All three field errors are recomputed on every click, so corrected fields clear. The
        // T-PIN is checked against length 4, and the OTP only while its view is on screen.
        val state = _uiState.value?.copy(
            error = null,
            amountErrorMessage = lengthError(amount, null, R.string.error_amount),
            tPinErrorMessage = lengthError(tpin, 4, R.string.error_tpin),
            otpErrorMessage = if (view.isOnScreen()) lengthError(otp, null, R.string.error_otp) else null
        )
        _uiState.value = state
        // Any field error ends the click before a request is built.
        if (state?.amountErrorMessage != null || state?.tPinErrorMessage != null || state?.otpErrorMessage != null) return
        // One request type serves both steps; otp and refId are sent as the screen passes them.
        val request = DMTTransferRequest(mobileNumber, amount, beneficiaryId, lat, lng, tpin, mode, type, otp, refId)
        launchServiceCall(::report, {
            // A null or empty refId requests an OTP, and any other refId makes the transfer.
            // Example: refId "" goes to requestOtp, while refId "A1" goes to transfer.
            if (refId.isNullOrEmpty()) transferOTPUseCase.requestOtp(request) else transferUseCase.transfer(request)
        }) {
            // Both steps produce the same Transfer route, holding whichever ids the response
            // carried.
            _uiState.value = _uiState.value?.copy(route = Route.Transfer(it.data?.otpRefId, it.data?.encryptedId))
        }
    }

    /**
     * Clears all three field errors together on any text change.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(amountErrorMessage = null, tPinErrorMessage = null, otpErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
