/*
 * Backs the margin report screen: it loads the operators offered as a filter and fetches margin
 * report pages through a ReportPager. The operator loader is given the stored preferences and
 * writes what it returns into the operators state. Each search builds a ReportFilter from the
 * dates and an optional operator id only, then gives the pager a block that fetches the page
 * number the pager passes in. Back navigation is a route in UiState, which onRouted clears.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.marginReport.MarginReportItem
import com.ri.rechargeportal.domain.report.usecase.GetMarginReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReportOperatorsUseCase

class MarginReportActivityViewModel(
    private val getReportOperatorsUseCase: GetReportOperatorsUseCase,
    private val getMarginReportUseCase: GetMarginReportUseCase,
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
    data class MarginReportsUiState(val list: List<MarginReportItem>? = null)

    /**
     * The operator list stays null until the loader started by getOperator delivers it.
     */
    data class OperatorsUiState(val operators: List<OperatorDataItemResponse>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _marginReportsUiState = MutableLiveData(MarginReportsUiState())
    val marginReportsUiState: LiveData<MarginReportsUiState> = _marginReportsUiState

    private val _operatorsUiState = MutableLiveData(OperatorsUiState())
    val operatorsUiState: LiveData<OperatorsUiState> = _operatorsUiState

    /**
     * The first callback copies the pager's two progress flags and its error into UiState and
     * keeps any pending route; the second wraps each delivered list in a fresh margin state.
     */
    private val pager = ReportPager<MarginReportItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _marginReportsUiState.value = MarginReportsUiState(it) }

    fun getOperator() = viewModelScope.loadReportOperators(getReportOperatorsUseCase, preferenceHelper) {
        _operatorsUiState.value = OperatorsUiState(it)
    }

    /** A null or blank operator id lists every operator. */
    fun getInitialMarginReports(fromDate: String, toDate: String, operatorId: String?) =
        pager.load(true) { getMarginReportUseCase.getMarginReport(ReportFilter(fromDate, toDate, operatorId = operatorId), it) }

    /**
     * Builds the same filter as getInitialMarginReports; only the flag given to pager.load
     * differs.
     */
    fun getMarginReport(fromDate: String, toDate: String, operatorId: String?) =
        pager.load(false) { getMarginReportUseCase.getMarginReport(ReportFilter(fromDate, toDate, operatorId = operatorId), it) }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    /**
     * Clears the route once the screen has acted on it, because LiveData would hand a stale route
     * to any new observer.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
