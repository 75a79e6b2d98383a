/*
 * Backs the payment report screen: it loads the users offered as a filter, fetches payment report
 * pages through a ReportPager and reverses a payment. Each search passes a ready
 * PaymentReportsRequest straight to the use case, together with the page number the pager hands
 * over. Each delivered list is totalled into the report state. A reversal replaces UiState with
 * either a Submit route or an error, and the screen clears routes through onRouted.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsRequest
import com.ri.rechargeportal.domain.report.usecase.GetPaymentReportUseCase
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReversePaymentUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class PaymentReportActivityViewModel(
    private val getPaymentReportUseCase: GetPaymentReportUseCase,
    private val getReversePaymentUseCase: GetReversePaymentUseCase,
    private val getReportUsersUseCase: GetMyUsersUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val isLoadingMore: Boolean = false
    )

    sealed class Route {
        object DashboardActivity : Route()
        /** A reversal went through; the screen shows the message and searches again. */
        data class Submit(val message: String) : Route()
    }

    /** The totals add up every row listed so far; a list of null shows the filters. */
    data class PaymentReportsUiState(
        val list: List<PaymentReportsDataItem>? = null,
        val totalMainAmount: Double = 0.0,
        val totalUpfrontAmount: Double = 0.0,
        val totalAmount: Double = 0.0
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _paymentReportsUiState = MutableLiveData(PaymentReportsUiState())
    val paymentReportsUiState: LiveData<PaymentReportsUiState> = _paymentReportsUiState

    private val _usersUiState = MutableLiveData(ReportUsersUiState())
    val usersUiState: LiveData<ReportUsersUiState> = _usersUiState

    fun getUsers() = viewModelScope.loadReportUsers(getReportUsersUseCase, _usersUiState)

    private val pager = ReportPager<PaymentReportsDataItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { list ->
        val main = list.sumOf { it.amount.toDoubleOrNull() ?: 0.0 }
        // Text that does not parse as a number counts as 0.0. For example, rows with amounts
        // "100.50" and "abc" and upfront amounts "20" and "x" give main 100.5, upfront 20.0 and
        // total 120.5.
        val upfront = list.sumOf { it.upfrontAmount.toDoubleOrNull() ?: 0.0 }
        _paymentReportsUiState.value = PaymentReportsUiState(list, main, upfront, main + upfront)
    }

    fun getInitialPaymentReportsData(request: PaymentReportsRequest) =
        pager.load(true) { getPaymentReportUseCase.getPaymentReport(request, it) }

    /**
     * Sends the same request as the initial call; only the flag given to pager.load differs.
     */
    fun getPaymentReport(request: PaymentReportsRequest) =
        pager.load(false) { getPaymentReportUseCase.getPaymentReport(request, it) }

    /**
     * Shows loading and clears any old error before the coroutine starts.
     */
    fun reversePayment(amount: String, referenceId: String, tPin: String, remark: String) {
        _uiState.value = _uiState.value?.copy(loading = true, error = null)
        viewModelScope.launch {
            val state = try {
                val result = getReversePaymentUseCase.reversePayment(amount, referenceId, tPin, remark)
                // Only the exact status text "Success" counts as done. A fresh UiState also resets
                // both loading flags, and any other status shows the server's message as the
                // error.
                if (result.status == "Success") UiState(route = Route.Submit(result.message))
                else UiState(error = result.message)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope, as when the view model is cleared, ends
                // the coroutine instead of being shown as an error.
                throw e
            } catch (e: Exception) {
                UiState(error = e.message ?: "Something went wrong")
            }
            // Replaces the whole state, so a route or loading-more flag set while the request ran
            // is dropped.
            _uiState.value = state
        }
    }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
