/*
 * Backs the DMT KYC report screen: it loads the users offered as a filter, fetches report pages
 * through a ReportPager and signals back navigation. Each search builds a ReportFilter from the
 * dates, an optional user id, a consumer number and an optional type. It then gives the pager a
 * block that fetches whatever page number the pager passes in. The pager's callbacks write
 * progress into UiState and each delivered list into the KYC report state.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.dmt.DMTKYCReportDataItem
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.report.usecase.GetDMTKYCReportUseCase

class DMTKYCReportActivityViewModel(
    private val getReportUsersUseCase: GetMyUsersUseCase,
    private val getDMTKYCReportUseCase: GetDMTKYCReportUseCase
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
    data class DMTKYCReportUiState(val list: List<DMTKYCReportDataItem>? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _dmtKYCReportUiState = MutableLiveData(DMTKYCReportUiState())
    val dmtKYCReportUiState: LiveData<DMTKYCReportUiState> = _dmtKYCReportUiState

    private val _usersUiState = MutableLiveData(ReportUsersUiState())
    val usersUiState: LiveData<ReportUsersUiState> = _usersUiState

    fun getUsers() = viewModelScope.loadReportUsers(getReportUsersUseCase, _usersUiState)

    /**
     * The first callback copies the pager's two progress flags and its error into UiState and
     * keeps any pending route; the second wraps each delivered list in a fresh KYC report state.
     */
    private val pager = ReportPager<DMTKYCReportDataItem>(viewModelScope, { loading, loadingMore, error ->
        _uiState.value = _uiState.value?.copy(loading = loading, isLoadingMore = loadingMore, error = error)
    }) { _dmtKYCReportUiState.value = DMTKYCReportUiState(it) }

    /**
     * The consumer number goes into the filter's number field. The initial and the following
     * search build the same filter and differ only in the flag given to pager.load.
     */
    fun getInitialDMTKYCReport(fromDate: String, toDate: String, userId: String?, consumerNumber: String, type: String?) = pager.load(true) { getDMTKYCReportUseCase.getDMTKYCReport(ReportFilter(fromDate, toDate, userId, number = consumerNumber, type = type), it) }

    fun getDMTKYCReport(fromDate: String, toDate: String, userId: String?, consumerNumber: String, type: String?) = pager.load(false) { getDMTKYCReportUseCase.getDMTKYCReport(ReportFilter(fromDate, toDate, userId, number = consumerNumber, type = type), it) }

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
