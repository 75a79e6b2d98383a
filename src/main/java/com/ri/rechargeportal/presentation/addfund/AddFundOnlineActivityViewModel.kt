/*
 * Drives online fund top-up through two LiveData streams. uiState holds loading, error, the
 * gateway list and the transaction status, and every server call feeds it through the shared load
 * helper. addFundUiState holds the field errors and the pending Route. A submit validates first,
 * then has the server generate the transaction and picks a Route from btnType or the gateway name.
 * The screen must call onRouted once it has acted on the route, because LiveData hands its latest
 * value to every observer that attaches again.
 */
package com.ri.rechargeportal.presentation.addfund

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.addfund.model.GatewaySettings
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionRequest
import com.ri.rechargeportal.domain.addfund.model.GatewayTransactionStatus
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransactionItem
import com.ri.rechargeportal.domain.addfund.usecase.GetGatewayTransactionStatusUseCase
import com.ri.rechargeportal.domain.addfund.usecase.GetGenerateGatewayTransactionUseCase
import com.ri.rechargeportal.domain.addfund.usecase.GetPaymentGatewaySettingsUseCase
import kotlinx.coroutines.launch

/**
 * Shared by the gateway list, the add-money form and the transaction status screen: lists the
 * allowed gateways, has the server generate a gateway transaction and routes it to the gateway
 * that opens it, and reads the transaction's status.
 */
class AddFundOnlineActivityViewModel(
    private val getPaymentGatewaySettingsUseCase: GetPaymentGatewaySettingsUseCase,
    private val getGenerateGatewayTransactionUseCase: GetGenerateGatewayTransactionUseCase,
    private val getGatewayTransactionStatusUseCase: GetGatewayTransactionStatusUseCase
) : ViewModel() {

    /**
     * One state serves all three screens, so a gateway list result and a status result land in the
     * same object and each screen reads only its own field. An error stays set until the next load
     * clears it.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val gateways: List<GatewaySettings>? = null,
        val transactionStatus: GatewayTransactionStatus? = null
    )

    /**
     * Field errors are string resource ids and are null when the field is valid. route is kept
     * apart from the errors so that onAllErrorStateChange can wipe the errors without dropping a
     * pending route.
     */
    data class AddFundUiState(
        val route: Route? = null,
        val paymentModeErrorMessage: Int? = null,
        val balanceTypeErrorMessage: Int? = null,
        val amountErrorMessage: Int? = null
    )

    /** Where a generated transaction goes: a gateway SDK, or Other (web page / UPI app by btnType). */
    sealed class Route {
        data class PhonePePG(val generatedData: GenerateGatewayTransactionItem) : Route()
        data class PayTM(val generatedData: GenerateGatewayTransactionItem) : Route()
        data class Cashfree(val generatedData: GenerateGatewayTransactionItem) : Route()
        data class RazorPay(val generatedData: GenerateGatewayTransactionItem) : Route()
        data class EaseBuzz(val generatedData: GenerateGatewayTransactionItem) : Route()
        data class PayU(val generatedData: GenerateGatewayTransactionItem) : Route()
        /**
         * A non-empty btnType means the button chose this path whatever the gateway is. An empty
         * btnType means the gateway name matched none of the known ones.
         */
        data class Other(val generatedData: GenerateGatewayTransactionItem?, val btnType: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _addFundUiState = MutableLiveData(AddFundUiState())
    val addFundUiState: LiveData<AddFundUiState> = _addFundUiState

    /**
     * Each call clears the previous error and raises loading before the suspend call runs. On
     * success, loading drops before onResult runs, so the copy that onResult makes keeps loading
     * false. A thrown exception ends loading and stores the exception's message as the error. The
     * value?.copy chain skips the update if the LiveData holds null.
     */
    private fun <T> load(call: suspend () -> T, onResult: (T) -> Unit) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            runCatching { call() }
                .onSuccess { _uiState.value = _uiState.value?.copy(loading = false); onResult(it) }
                .onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    /**
     * The gateways are stored only when the status is exactly "Success". A null data list becomes
     * an empty list, so the screen can tell "loaded, none allowed" (empty) from "not loaded yet"
     * (null). Any other status shows the server's message as the error.
     */
    fun getPaymentGatewaySettings() = load({ getPaymentGatewaySettingsUseCase.getPaymentGatewaySettings() }) {
        _uiState.value = if (it.status == "Success") _uiState.value?.copy(gateways = it.data.orEmpty())
        else _uiState.value?.copy(error = it.message)
    }

    /**
     * The whole successful answer is stored as transactionStatus, and the status screen reads the
     * amount, mode and paymentStatus from it.
     */
    fun getTransactionStatus(orderId: String) = load({ getGatewayTransactionStatusUseCase.getGatewayTransactionStatus(orderId) }) {
        _uiState.value = if (it.status == "Success") _uiState.value?.copy(transactionStatus = it)
        else _uiState.value?.copy(error = it.message)
    }

    /** Sets the field errors; the payment mode counts only while its list is shown. */
    fun validateFundInput(paymentMode: String, balanceType: String, amount: String, paymentListVisible: Boolean): Boolean {
        // The state is built fresh rather than copied, so each validation drops any route still
        // pending. Example: an amount of "0", "abc" or "" ends up as 0.0, either by parsing or by
        // the fallback when parsing fails, and gets the amount error; "10.5" passes.
        val state = AddFundUiState(
            paymentModeErrorMessage = if (paymentListVisible && paymentMode.isEmpty()) R.string.please_select_payment_mode else null,
            balanceTypeErrorMessage = if (balanceType.isEmpty()) R.string.please_select_balance_type else null,
            amountErrorMessage = if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) R.string.please_enter_valid_amount else null
        )
        _addFundUiState.value = state
        // The input is valid only when every error is null. Comparing against a default state
        // works because route is also null in the state built here.
        return state == AddFundUiState()
    }

    fun addFundActionCall(
        paymentMode: String,
        balanceType: String,
        amount: String,
        paymentListVisible: Boolean,
        gatewayCode: String?,
        btnType: String,
        flow: String?,
        flowData: String?
    ) {
        // Invalid input stops here, and validateFundInput has already posted the field errors.
        if (!validateFundInput(paymentMode, balanceType, amount, paymentListVisible)) return
        // A null gatewayCode is sent as an empty string, while flow and flowData pass through as
        // given.
        val request = GatewayTransactionRequest(amount, balanceType, paymentMode, gatewayCode.orEmpty(), btnType, flow, flowData)
        load({ getGenerateGatewayTransactionUseCase.generateGatewayTransaction(request) }) {
            val data = it.data
            // A "Success" status that comes without data is treated as a failure, and the server's
            // message becomes the error.
            if (it.status != "Success" || data == null) {
                _uiState.value = _uiState.value?.copy(error = it.message)
                return@load
            }
            // A non-empty btnType takes priority over the gateway name. Example: with btnType "B",
            // even a known gatewayName yields Other(data, "B"). With btnType "" and an unknown
            // name, the result is Other(data, ""). Names are matched exactly, including case.
            val route = if (btnType.isNotEmpty()) Route.Other(data, btnType) else when (data.gatewayName) {
                "PhonePe" -> Route.PhonePePG(data)
                "Paytm" -> Route.PayTM(data)
                "Cashfree" -> Route.Cashfree(data)
                "Razorpay" -> Route.RazorPay(data)
                "Easebuzz" -> Route.EaseBuzz(data)
                "PayU" -> Route.PayU(data)
                else -> Route.Other(data, btnType)
            }
            // The route is copied into the current state so that the field errors from validation
            // stay on screen.
            _addFundUiState.value = _addFundUiState.value?.copy(route = route)
        }
    }

    /**
     * Clearing the route stops the same route from being acted on again when an observer receives
     * the state anew.
     */
    fun onRouted() {
        _addFundUiState.value = _addFundUiState.value?.copy(route = null)
    }

    /**
     * Clears every field error but keeps a pending route.
     */
    fun onAllErrorStateChange() {
        _addFundUiState.value = AddFundUiState(route = _addFundUiState.value?.route)
    }
}
