/*
 * Backs the DTH new connection form. onSubmitClick only fills in per-field errors, while
 * makeDTHRequest sends a request built from the form. Loading and errors go through an inline
 * lambda. A success stores the server's message, resets the service list fetch time and sets the
 * one-shot Submit route, which onRouted clears. allErrorTextChange drops all field errors
 * together.
 */
package com.ri.rechargeportal.presentation.dthsale.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleNewConnectionRequest
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleNewConnectionUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

class DTHSaleNewConnectionActivityViewModel(
    private val newConnectionUseCase: GetDTHSaleNewConnectionUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * The *ErrorMessage fields are string resources, null when the field passed; message holds the
     * server's text after a request.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val operatorErrorMessage: Int? = null,
        val nameErrorMessage: Int? = null,
        val mobileNumberErrorMessage: Int? = null,
        val addressErrorMessage: Int? = null,
        val pinCodeErrorMessage: Int? = null
    )

    sealed class Route {
        object Submit : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    /**
     * Sets every field error in one copy and starts no request; makeDTHRequest does not check
     * these errors.
     */
    fun onSubmitClick(operator: String, name: String, mobileNumber: String, address: String, pinCode: String) {
        // Mobile number is checked against length 10 and pin code against 6; the other fields pass
        // null as the length.
        _uiState.value = _uiState.value?.copy(
            error = null,
            operatorErrorMessage = lengthError(operator, null, R.string.error_operator),
            nameErrorMessage = lengthError(name, null, R.string.error_name),
            mobileNumberErrorMessage = lengthError(mobileNumber, 10, R.string.error_mobile_number),
            addressErrorMessage = lengthError(address, null, R.string.error_address),
            pinCodeErrorMessage = lengthError(pinCode, 6, R.string.error_pin_code)
        )
    }

    /**
     * The connection's price is debited from the wallet, so the dashboard's balances are fetched
     * again after a request.
     */
    fun makeDTHRequest(operatorId: String?, name: String, mobileNo: String, address: String, pincode: String) {
        // Clears the previous message before the new request.
        _uiState.value = _uiState.value?.copy(message = null)
        launchServiceCall({ loading, error -> _uiState.value = _uiState.value?.copy(loading = loading, error = error) },
            { newConnectionUseCase.makeRequest(DTHSaleNewConnectionRequest(operatorId, name, mobileNo, address, pincode)) }) {
            // Runs before the route is set, so the reset is already stored when the screen leaves.
            preferenceHelper.resetServiceListFetchTimeOnly()
            _uiState.value = _uiState.value?.copy(message = it.message, route = Route.Submit)
        }
    }

    /**
     * Clears all five field errors together on any text change.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(operatorErrorMessage = null, nameErrorMessage = null,
            mobileNumberErrorMessage = null, addressErrorMessage = null, pinCodeErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
