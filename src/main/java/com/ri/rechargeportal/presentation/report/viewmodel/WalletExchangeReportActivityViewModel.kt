/*
 * Drives the wallet exchange report screen: the first search and the later scroll loads both go
 * through one ReportPager, and each fetch builds the same kind of filter from the dates and the
 * transaction type. The pager's state callback copies its loading, loading-more and error flags
 * into UiState. Its row callback replaces the list state with every row loaded so far. Navigation
 * is a one-shot route in UiState, which the screen consumes and clears with onRouted.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.balanceExchange.BalanceExchangeReportItem
import com.ri.rechargeportal.domain.report.usecase.GetWalletExchangeReportUseCase

class WalletExchangeReportActivityViewModel(
    private val getWalletExchangeReportUseCase: GetWalletExchangeReportUseCase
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
    data class BalanceExchangeUiState(val list: List<BalanceExchangeReportItem>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _balanceExchangeUiState = MutableLiveData(BalanceExchangeUiState())
    val balanceExchangeUiState: LiveData<BalanceExchangeUiState> = _balanceExchangeUiState

    private val pager = ReportPager<BalanceExchangeReportItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _balanceExchangeUiState.value = BalanceExchangeUiState(it) }

    fun getInitialBalanceExchangeReportsData(fromDate: String, toDate: String, transactionType: String) = pager.load(true) { getWalletExchangeReportUseCase.getWalletExchangeReport(ReportFilter(fromDate, toDate, type = transactionType), it) }

    /**
     * This is a scroll load. The pager drops it while a page is loading, before any search, or
     * after an empty page. It builds the filter again from its own arguments instead of reusing
     * the first search's.
     */
    fun getBalanceExchangeReport(fromDate: String, toDate: String, transactionType: String) = pager.load(false) { getWalletExchangeReportUseCase.getWalletExchangeReport(ReportFilter(fromDate, toDate, type = transactionType), it) }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
