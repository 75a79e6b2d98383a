/*
 * Loads the DTH sale report page by page into one growing list. getInitialDTHSaleReport cancels
 * any running load, resets the paging state and starts page 1. getDTHSaleReport asks for the next
 * page only after a search and before the last page. page, lastPage, busy and job are shared by
 * these calls on the main thread that viewModelScope uses. busy keeps a second load from starting
 * while one runs.
 */
package com.ri.rechargeportal.presentation.dthsale.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleReportUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pages through the DTH sale requests: a search loads page 1, reaching the list's end the next
 * one, until a page comes back short.
 */
class DTHSaleReportActivityViewModel(
    private val reportUseCase: GetDTHSaleReportUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * loading marks the first page's load, and isLoadingMore marks a later page's.
     */
    data class UiState(
        val loading: Boolean = false,
        val isLoadingMore: Boolean = false,
        val error: String? = null,
        val route: Route? = null
    )

    /**
     * list is null until a search, then the requests loaded so far.
     */
    data class DTHSaleReportUiState(val list: List<DTHSaleReportDataItem>? = null)

    sealed class Route {
        object DashboardActivity : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _dthSaleReportUiState = MutableLiveData(DTHSaleReportUiState())
    val dthSaleReportUiState: LiveData<DTHSaleReportUiState>
        get() = _dthSaleReportUiState

    /**
     * The number of pages loaded so far; each request asks for page + 1.
     */
    private var page = 0
    /**
     * Set once a page comes back with fewer than PAGE_SIZE items.
     */
    private var lastPage = false
    /**
     * True while a load runs; the load clears it when it ends, and so does a new search.
     */
    private var busy = false
    /**
     * The running load, kept so a new search can cancel it.
     */
    private var job: Job? = null

    fun getInitialDTHSaleReport(request: DTHSaleReportRequest) {
        // busy is cleared by hand because a cancelled load rethrows before it reaches its own busy
        // = false.
        job?.cancel()
        busy = false
        page = 0
        lastPage = false
        // Clears the old results before page 1 arrives.
        _dthSaleReportUiState.value = DTHSaleReportUiState()
        load(request)
    }

    fun getDTHSaleReport(request: DTHSaleReportRequest) {
        // Does nothing before the first search, when list is null, or after the last page.
        if (_dthSaleReportUiState.value?.list != null && !lastPage) load(request)
    }

    private fun load(request: DTHSaleReportRequest) {
        if (busy) return
        busy = true
        // Page 0 means the first load, which shows the full loading state instead of the footer.
        val first = page == 0
        // A request without a user id falls back to the stored one.
        val query = request.copy(userId = request.userId ?: preferenceHelper.getStoredUserId())
        job = viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = first, isLoadingMore = !first, error = null)
            try {
                val response = reportUseCase.getReport(query, page + 1)
                if (response.status == "Success") {
                    val items = response.data.orEmpty()
                    // Example: with PAGE_SIZE 20, a page of 20 items leaves lastPage false, while
                    // a page of 7 or 0 sets it and ends paging.
                    page++
                    lastPage = items.size < PAGE_SIZE
                    // Appends the new page to the items already loaded.
                    _dthSaleReportUiState.value = DTHSaleReportUiState(_dthSaleReportUiState.value?.list.orEmpty() + items)
                    _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false)
                } else {
                    // A non-Success status leaves page unchanged, so the next call asks for the
                    // same page again.
                    _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false, error = response.message)
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so that cancellation is not shown as an error; busy is then left for
                // getInitialDTHSaleReport to reset.
                throw cancelled
            } catch (error: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false, error = error.message)
            }
            // Reached after a success or a handled error, which lets the next page load.
            busy = false
        }
    }

    /**
     * Back from the results shows the filter form again; back from the form leaves the screen.
     */
    fun onBackClick() {
        if (_dthSaleReportUiState.value?.list != null) {
            _dthSaleReportUiState.value = DTHSaleReportUiState()
        } else {
            _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    private companion object {
        /**
         * A page shorter than this ends the paging.
         */
        const val PAGE_SIZE = 20
    }
}
