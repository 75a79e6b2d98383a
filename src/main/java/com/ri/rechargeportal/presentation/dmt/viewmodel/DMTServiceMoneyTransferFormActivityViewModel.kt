/*
 * Checks a remitter's mobile number and asks the server for that remitter's details. The answer
 * becomes a route that the screen follows once and then clears with onRouted. The field error is a
 * string resource id in UiState. Loading and server errors arrive through the lambda handed to
 * launchServiceCall.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.domain.dmt.usecase.GetRemitterDetailsUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

/**
 * Looks the remitter up by mobile: a registered one goes on to the beneficiaries, an unknown one
 * to registration by OTP or by KYC, as the server answers.
 */
class DMTServiceMoneyTransferFormActivityViewModel(
    private val remitterDetailsUseCase: GetRemitterDetailsUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val mobileNumberErrorMessage: Int? = null
    )

    sealed class Route {
        data class MoneyTransfer(val remitter: RemitterDetailsData?) : Route()
        data class RemitterRegistration(val status: String?, val remitter: RemitterDetailsData?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    fun onSubmitClick(mobile: String, type: String?) {
        // A non-null result is a string resource for the field; 10 is the length passed for a
        // mobile number.
        val mobileError = lengthError(mobile, 10, R.string.error_mobile_number)
        // The error is written even when the number is valid, so a corrected number clears its
        // earlier field error.
        _uiState.value = _uiState.value?.copy(error = null, mobileNumberErrorMessage = mobileError)
        // An invalid number stops here, before any request is made.
        if (mobileError != null) return
        // The status set passed along names the answers the block below handles; any status other
        // than Success that reaches it goes to registration unchanged.
        launchServiceCall({ loading, error -> _uiState.value = _uiState.value?.copy(loading = loading, error = error) },
            { remitterDetailsUseCase.getRemitterDetails(mobile, type) }, setOf("Success", "OTP", "KYC")) {
            // Example: status "KYC" gives RemitterRegistration("KYC", data), and status "Success"
            // gives MoneyTransfer(data).
            val route = if (it.status == "Success") Route.MoneyTransfer(it.data) else Route.RemitterRegistration(it.status, it.data)
            _uiState.value = _uiState.value?.copy(route = route)
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
