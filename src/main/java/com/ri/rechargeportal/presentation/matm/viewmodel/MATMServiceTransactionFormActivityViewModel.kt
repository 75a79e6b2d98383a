/*
 * Validates the micro ATM form and opens a balance enquiry or a withdrawal through the matching
 * use case. The data that comes back goes out in Route.Submit. The screen returns the SDK outcome
 * through matmIntentResponse, which reports it to the server and then routes to the receipt.
 * report feeds loading and error from every call into the single UiState, and onRouted clears each
 * route after the screen acts on it.
 */
package com.ri.rechargeportal.presentation.matm.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.matm.model.MATMBalanceData
import com.ri.rechargeportal.domain.matm.model.MATMWithdrawMoneyData
import com.ri.rechargeportal.domain.matm.usecase.GetMATMBalanceUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMResponseUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMWithdrawMoneyUseCase
import com.ri.rechargeportal.presentation.banking.isOnScreen
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

/**
 * Opens a micro ATM transaction on the server, hands its data to the Fingpay SDK (Route.Submit)
 * and sends the SDK's outcome back (Route.Receipt).
 */
class MATMServiceTransactionFormActivityViewModel(
    private val balanceUseCase: GetMATMBalanceUseCase,
    private val withdrawMoneyUseCase: GetMATMWithdrawMoneyUseCase,
    private val responseUseCase: GetMATMResponseUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * amountErrorMessage and tPinErrorMessage are string resource ids, or null when the field is
     * fine.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val amountErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null
    )

    sealed class Route {
        /**
         * A balance enquiry fills only matmBalanceData and a withdrawal only
         * matmWithdrawMoneyData; the other is null.
         */
        data class Submit(val matmBalanceData: MATMBalanceData?, val matmWithdrawMoneyData: MATMWithdrawMoneyData?) : Route()
        object Receipt : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    /**
     * Passed as the loading and error reporter to every launchServiceCall here.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    /**
     * A balance enquiry hides the amount, so only a withdrawal needs one.
     */
    fun onSubmitClick(amount: String, tPin: String, amountView: View, transactionType: String, latitude: String?, longitude: String?) {
        // A hidden amount view yields no amount error, whatever the text holds.
        val amountError = if (amountView.isOnScreen()) lengthError(amount, null, R.string.error_amount) else null
        val tPinError = lengthError(tPin, 4, R.string.error_tpin)
        // Both field errors are written at once, and any earlier call error is cleared.
        _uiState.value = _uiState.value?.copy(error = null, amountErrorMessage = amountError, tPinErrorMessage = tPinError)
        if (amountError != null || tPinError != null) return
        // Only the exact value "Balance" is an enquiry; every other value is sent as a withdrawal.
        if (transactionType == "Balance") {
            launchServiceCall(::report, { balanceUseCase.balance(tPin, latitude, longitude) }) {
                _uiState.value = _uiState.value?.copy(route = Route.Submit(it.data, null))
            }
        } else {
            launchServiceCall(::report, { withdrawMoneyUseCase.withdraw(amount, tPin, latitude, longitude) }) {
                _uiState.value = _uiState.value?.copy(route = Route.Submit(null, it.data))
            }
        }
    }

    /**
     * transStatus is the SDK's TRANS_STATUS and response all its extras as JSON; the server records
     * the outcome on the transaction opened for matmID.
     */
    fun matmIntentResponse(transStatus: Boolean, response: String, isSuccess: Boolean, provider: String?, matmID: String?) {
        // The server gets success only when both flags are true. Example: transStatus true with
        // isSuccess false sends false.
        launchServiceCall(::report, { responseUseCase.sendResponse(transStatus && isSuccess, response, provider, matmID) }) {
            // A withdrawal changes the balances the dashboard shows from its service list.
            if (transStatus) preferenceHelper.resetServiceListFetchTimeOnly()
            // The receipt route is set after every successful report, whatever transStatus was.
            _uiState.value = _uiState.value?.copy(route = Route.Receipt)
        }
    }

    /**
     * Clears both field errors together, whichever field changed.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(amountErrorMessage = null, tPinErrorMessage = null)
    }

    fun onRouted() {
        // Clears the route so the screen does not navigate again on a later emission.
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
