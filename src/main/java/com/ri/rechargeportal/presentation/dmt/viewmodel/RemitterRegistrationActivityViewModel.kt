/*
 * Checks the remitter registration form and runs its two server steps, KYC and OTP, choosing
 * between them by the status the screen passes in. Each step stores its response data in its own
 * LiveData. Each step also sets a one-shot FingerprintAndSubmitClick route carrying the server's
 * status, which onRouted clears. Field errors are string resource ids, and allErrorTextChange
 * clears them together.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.dmt.model.DMTResultData
import com.ri.rechargeportal.domain.dmt.model.RemitterRegistrationRequest
import com.ri.rechargeportal.domain.dmt.usecase.GetRegisterRemitterWithKYCUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetRegisterRemitterWithOTPUseCase
import com.ri.rechargeportal.presentation.banking.isOnScreen
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

/**
 * Registers a remitter: the KYC step sends the fingerprint and is answered with an OTP; the OTP
 * step finishes the registration ("Success").
 */
class RemitterRegistrationActivityViewModel(
    private val registerWithKYCUseCase: GetRegisterRemitterWithKYCUseCase,
    private val registerWithOTPUseCase: GetRegisterRemitterWithOTPUseCase
) : ViewModel() {

    /**
     * The *ErrorMessage fields are string resources, null when the field passed; message holds the
     * server's text after a step.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val firstNameErrorMessage: Int? = null,
        val lastNameErrorMessage: Int? = null,
        val adhaarNumberErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null,
        val checkboxErrorMessage: Int? = null
    )

    /**
     * Each step's data is null until that step answers, and is kept apart from UiState so it is
     * observed on its own.
     */
    data class KYCFlowUiState(val registerRemitterWithKYCData: DMTResultData? = null)
    data class OTPFlowUiState(val registerRemitterWithOTPData: DMTResultData? = null)

    sealed class Route {
        /**
         * status is the server's answer status, such as "OTP" after the KYC step or "Success"
         * after the OTP step.
         */
        data class FingerprintAndSubmitClick(val status: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _kycFlowUiState = MutableLiveData(KYCFlowUiState())
    val kycFlowUiState: LiveData<KYCFlowUiState>
        get() = _kycFlowUiState

    private val _otpFlowUiState = MutableLiveData(OTPFlowUiState())
    val otpFlowUiState: LiveData<OTPFlowUiState>
        get() = _otpFlowUiState

    /**
     * A single loading and error sink shared by both steps.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    /**
     * Only fills in the field errors and starts no request; apiCall does not look at these errors.
     */
    fun onFingerprintSubmitClick(firstName: String, lastName: String, aadhaar: String, checkBoxStatus: Boolean, otp: String, otpView: View) {
        // Every field error is recomputed together, so fields that became valid clear. The aadhaar
        // number is checked against length 12, the OTP only while its view is on screen, and the
        // terms box must be ticked.
        _uiState.value = _uiState.value?.copy(
            error = null,
            firstNameErrorMessage = lengthError(firstName, null, R.string.error_first_name),
            lastNameErrorMessage = lengthError(lastName, null, R.string.error_last_name),
            adhaarNumberErrorMessage = lengthError(aadhaar, 12, R.string.error_aadhaar_number),
            otpErrorMessage = if (otpView.isOnScreen()) lengthError(otp, null, R.string.error_otp) else null,
            checkboxErrorMessage = if (checkBoxStatus) null else R.string.error_accept_terms
        )
    }

    /**
     * status is the step the screen is at: "KYC" sends the fingerprint, any other the OTP.
     */
    fun apiCall(
        mobile: String?, aadhaar: String?, firstName: String?, lastName: String?, latitude: String?, longitude: String?,
        type: String?, otp: String?, otpRefId: String?, fingerPrint: String?, eKycRefId: String?, status: String?
    ) {
        // One request type serves both steps; the fields are sent exactly as passed.
        val request = RemitterRegistrationRequest(mobile, aadhaar, firstName, lastName, latitude, longitude, type, otp,
            otpRefId, fingerPrint, eKycRefId)
        // Clears the previous step's message before the new call.
        _uiState.value = _uiState.value?.copy(message = null)
        // A null status, or any value other than "KYC", takes the OTP branch.
        if (status == "KYC") {
            // Only "OTP" is listed as a status this step's block handles.
            launchServiceCall(::report, { registerWithKYCUseCase.registerWithKYC(request) }, setOf("OTP")) {
                _kycFlowUiState.value = KYCFlowUiState(it.data)
                // The route carries the server's status, so the screen learns which step comes
                // next.
                _uiState.value = _uiState.value?.copy(message = it.message, route = Route.FingerprintAndSubmitClick(it.status))
            }
        } else {
            // The OTP step lists both "Success" and "OTP" as statuses its block handles.
            launchServiceCall(::report, { registerWithOTPUseCase.registerWithOTP(request) }, setOf("Success", "OTP")) {
                _otpFlowUiState.value = OTPFlowUiState(it.data)
                _uiState.value = _uiState.value?.copy(message = it.message, route = Route.FingerprintAndSubmitClick(it.status))
            }
        }
    }

    /**
     * Called when text changes; it drops every field error at once, not only the edited field's.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(firstNameErrorMessage = null, lastNameErrorMessage = null,
            adhaarNumberErrorMessage = null, otpErrorMessage = null, checkboxErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
