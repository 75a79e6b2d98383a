/*
 * Backs the recharge report screen: it loads operators and users for its filters and fetches
 * report pages through a ReportPager. Both searches take a ready ReportFilter and send each page
 * through fetch. fetch uses the by-number use case when the filter holds a number, and the general
 * one otherwise. Progress goes to UiState and the list to the recharge report state; routes are
 * cleared with onRouted.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.domain.report.usecase.GetRechargeReportByNumberUseCase
import com.ri.rechargeportal.domain.report.usecase.GetRechargeReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReportOperatorsUseCase
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase

class RechargeReportActivityViewModel(
    private val getReportOperatorsUseCase: GetReportOperatorsUseCase,
    private val getReportUsersUseCase: GetMyUsersUseCase,
    private val getRechargeReportUseCase: GetRechargeReportUseCase,
    private val getRechargeReportByNumberUseCase: GetRechargeReportByNumberUseCase,
    private val preferenceHelper: PreferenceHelper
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
    data class RechargeReportUiState(val list: List<RechargeReportData>? = null)

    /**
     * The operator list stays null until the loader started by getOperator delivers it.
     */
    data class OperatorsUiState(val operators: List<OperatorDataItemResponse>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _rechargeReportUiState = MutableLiveData(RechargeReportUiState())
    val rechargeReportUiState: LiveData<RechargeReportUiState> = _rechargeReportUiState

    private val _operatorsUiState = MutableLiveData(OperatorsUiState())
    val operatorsUiState: LiveData<OperatorsUiState> = _operatorsUiState

    private val _usersUiState = MutableLiveData(ReportUsersUiState())
    val usersUiState: LiveData<ReportUsersUiState> = _usersUiState

    /**
     * The first callback copies the pager's two progress flags and its error into UiState and
     * keeps any pending route; the second wraps each delivered list in a fresh recharge state.
     */
    private val pager = ReportPager<RechargeReportData>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _rechargeReportUiState.value = RechargeReportUiState(it) }

    /**
     * The loader is given the stored preferences, and whatever list it delivers replaces the
     * operators state.
     */
    fun getOperator() = viewModelScope.loadReportOperators(getReportOperatorsUseCase, preferenceHelper) {
        _operatorsUiState.value = OperatorsUiState(it)
    }

    fun getUsers() = viewModelScope.loadReportUsers(getReportUsersUseCase, _usersUiState)

    fun getInitialRechargeReport(filter: ReportFilter) = pager.load(true) { fetch(filter, it) }

    /**
     * Uses the same fetch as the initial call; only the flag given to pager.load differs. A number
     * made only of spaces counts as blank, so fetch then runs the general report with the whole
     * filter.
     */
    fun getRechargeReport(filter: ReportFilter) = pager.load(false) { fetch(filter, it) }

    /** A number searches that number on every date and ignores the other filters. */
    private suspend fun fetch(filter: ReportFilter, page: Int): ReportPage<RechargeReportData> =
        if (filter.number.isNullOrBlank()) getRechargeReportUseCase.getRechargeReport(filter, page)
        else getRechargeReportByNumberUseCase.getRechargeReportByNumber(filter.number, page)

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    fun onRouted() {
        // Clears the route once it has been handled, because LiveData redelivers its latest value
        // to each new observer.
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
