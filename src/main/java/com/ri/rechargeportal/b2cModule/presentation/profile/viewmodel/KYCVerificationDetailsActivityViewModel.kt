/*
 * Holds the KYC screen's uiState and, separately, the profile loaded once at creation. Each action
 * checks its input locally first, writes the field error into uiState and stops when the check
 * fails. Otherwise request runs the use case in viewModelScope. A "Success" status becomes a route
 * carrying the server message, and any other status becomes the error. The Aadhaar OTP is
 * generated and verified by two separate calls that each take the number again.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarOTPUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetPanVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import kotlinx.coroutines.launch

/**
 * PAN is verified in one call; Aadhaar needs an OTP generated first. Field errors are string
 * resource ids; route is a one-shot event cleared by onRouted.
 */
class KYCVerificationDetailsActivityViewModel(
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase,
    private val getPanVerifyUseCase: GetPanVerifyUseCase,
    private val getAadhaarOTPUseCase: GetAadhaarOTPUseCase,
    private val getAadhaarVerifyUseCase: GetAadhaarVerifyUseCase,
) : ViewModel() {
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _userDetailsUiState = MutableLiveData(UserDetailsUiState())
    val userDetailsUiState: LiveData<UserDetailsUiState> = _userDetailsUiState

    init {
        viewModelScope.launch {
            try {
                val response = getProfileDetailsUseCase.getProfileDetails()
                if (response.status == "Success") {
                    // On failure the user stays null and only the error is shown.
                    _userDetailsUiState.value = UserDetailsUiState(response.user)
                } else {
                    _uiState.value = _uiState.value?.copy(error = response.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    fun onPanVerifyClick(panNumber: String) {
        // The whole text must fit: five capital letters, four digits and one capital letter, for
        // example "ABCDE1234F". Lower case or extra characters fail.
        val error = if (!PAN.matches(panNumber)) R.string.please_enter_valid_pan else null
        // Any previous server error is cleared together with the field check.
        _uiState.value = _uiState.value?.copy(error = null, panNumberError = error)
        if (error != null) return
        request({ getPanVerifyUseCase.verifyPan(panNumber) }) { Route.PanVerify(it) }
    }

    fun onGenerateOTPClick(aadhaarNumber: String) {
        // Both Aadhaar actions check the number first. A bad number sets its field error and
        // stops.
        if (!isAadhaarValid(aadhaarNumber)) return
        request({ getAadhaarOTPUseCase.generateAadhaarOTP(aadhaarNumber) }) { Route.GenerateOTP(it) }
    }

    fun onAadhaarVerifyClick(aadhaarNumber: String, otp: String) {
        if (!isAadhaarValid(aadhaarNumber)) return
        // Reached only once the number has passed. Exactly six digits are needed.
        val otpError = if (!Regex("\\d{6}").matches(otp)) R.string.please_enter_valid_otp else null
        _uiState.value = _uiState.value?.copy(otpError = otpError)
        if (otpError != null) return
        request({ getAadhaarVerifyUseCase.verifyAadhaarOTP(aadhaarNumber, otp) }) { Route.AadhaarVerify(it) }
    }

    private fun isAadhaarValid(aadhaarNumber: String): Boolean {
        // Exactly twelve digits, with no spaces.
        val error = if (!Regex("\\d{12}").matches(aadhaarNumber)) R.string.Please_enter_adhar_valid_number else null
        _uiState.value = _uiState.value?.copy(error = null, adhaarNumberError = error)
        return error == null
    }

    /** Runs [call]; on status "Success" its message goes out in the route [toRoute] makes, else as the error. */
    private fun request(call: suspend () -> StatusResponse, toRoute: (String) -> Route) {
        viewModelScope.launch {
            // Loading and the cleared error are shown before the call. An earlier route stays
            // until onRouted clears it.
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val response = call()
                _uiState.value = if (response.status == "Success") {
                    _uiState.value?.copy(loading = false, route = toRoute(response.message))
                } else {
                    _uiState.value?.copy(loading = false, error = response.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun allErrorTextChange() {
        // Clears the three field errors only, and leaves the server error and route untouched.
        _uiState.value = _uiState.value?.copy(panNumberError = null, adhaarNumberError = null, otpError = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val panNumberError: Int? = null,
        val adhaarNumberError: Int? = null,
        val otpError: Int? = null
    )

    data class UserDetailsUiState(val user: ProfileDetailsItem? = null)

    sealed class Route {
        data class PanVerify(val message: String) : Route()
        data class GenerateOTP(val message: String) : Route()
        data class AadhaarVerify(val message: String) : Route()
    }

    private companion object {
        val PAN = Regex("[A-Z]{5}[0-9]{4}[A-Z]")
    }
}
