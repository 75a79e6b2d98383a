/*
 * Backs the cash deposit report screen: it loads the users offered as a filter, fetches report
 * pages through a ReportPager and signals back navigation. Each search builds a ReportFilter from
 * the dates, an optional user id and a status. It then gives the pager a block that fetches
 * whatever page number the pager passes in. The pager's callbacks write progress into UiState and
 * each delivered list into the report state.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.report.usecase.GetCashDepositReportUseCase

class CashDepositReportActivityViewModel(
    private val getReportUsersUseCase: GetMyUsersUseCase,
    private val getCashDepositReportUseCase: GetCashDepositReportUseCase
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
    data class CashDepositReportUiState(val list: List<CashDepositReportDataItem>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _cashDepositReportUiState = MutableLiveData(CashDepositReportUiState())
    val cashDepositReportUiState: LiveData<CashDepositReportUiState> = _cashDepositReportUiState

    private val _usersUiState = MutableLiveData(ReportUsersUiState())
    val usersUiState: LiveData<ReportUsersUiState> = _usersUiState

    fun getUsers() = viewModelScope.loadReportUsers(getReportUsersUseCase, _usersUiState)

    /**
     * The first callback copies the pager's two progress flags and its error into UiState and
     * keeps any pending route; the second wraps each delivered list in a fresh report state.
     */
    private val pager = ReportPager<CashDepositReportDataItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _cashDepositReportUiState.value = CashDepositReportUiState(it) }

    /**
     * The initial and the following search build the same filter and differ only in the flag given
     * to pager.load.
     */
    fun getInitialCashDepositReport(fromDate: String, toDate: String, userId: String?, status: String) = pager.load(true) { getCashDepositReportUseCase.getCashDepositReport(ReportFilter(fromDate, toDate, userId, status), it) }

    fun getCashDepositReport(fromDate: String, toDate: String, userId: String?, status: String) = pager.load(false) { getCashDepositReportUseCase.getCashDepositReport(ReportFilter(fromDate, toDate, userId, status), it) }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    /**
     * Call this after acting on a route: LiveData gives its latest value to each new observer, so
     * a route left in place would be delivered again, for example after a configuration change.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
