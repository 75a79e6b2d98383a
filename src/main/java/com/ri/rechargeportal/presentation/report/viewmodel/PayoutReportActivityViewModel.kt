/*
 * Backs the payout report screen. Each search builds a ReportFilter from the two dates alone and
 * gives a ReportPager a block that fetches whatever page number the pager passes in. The pager's
 * callbacks write progress into UiState and each list into the payout state. Back navigation is a
 * route in UiState, which onRouted clears.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.payout.PayoutReportItem
import com.ri.rechargeportal.domain.report.usecase.GetPayoutReportUseCase

class PayoutReportActivityViewModel(
    private val getPayoutReportUseCase: GetPayoutReportUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val isLoadingMore: Boolean = false
    )

    sealed class Route {
        object DashboardActivity : Route()
    }

    /** Null until a search answers: the screen shows its filters until then. */
    data class PayoutReportUiState(val list: List<PayoutReportItem>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _payoutReportUiState = MutableLiveData(PayoutReportUiState())
    val payoutReportUiState: LiveData<PayoutReportUiState> = _payoutReportUiState

    private val pager = ReportPager<PayoutReportItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _payoutReportUiState.value = PayoutReportUiState(it) }

    /**
     * The initial and the following search build the same filter and differ only in the flag given
     * to pager.load.
     */
    fun getInitialPayoutReport(fromDate: String, toDate: String) = pager.load(true) { getPayoutReportUseCase.getPayoutReport(ReportFilter(fromDate, toDate), it) }

    fun getPayoutReport(fromDate: String, toDate: String) = pager.load(false) { getPayoutReportUseCase.getPayoutReport(ReportFilter(fromDate, toDate), it) }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    /**
     * Call this after handling a route, because LiveData redelivers its latest value to each new
     * observer.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
