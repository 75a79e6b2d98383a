/*
 * Runs the credit history screen through two phases: a filter form, then results loaded page by
 * page. getInitialCreditHistory either starts a fresh search or appends the next page, depending
 * on whether the filters match the last successful ones. lastQuery, page, endReached, busy and job
 * carry that paging state between calls. onBackClick steps back from the results to the form, and
 * only from the form emits a route out of the screen.
 */
package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.khatabook.model.CreditHistoryItem
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.khatabook.usecase.GetCreditHistoryUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class KhataBookCreditHistoryActivityViewModel(
    private val usersUseCase: GetKhataBookUsersUseCase,
    private val creditHistoryUseCase: GetCreditHistoryUseCase
) : ViewModel() {

    /**
     * route asks the screen to navigate once; onRouted clears it after use.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val isLoadingMore: Boolean = false
    )

    /** [list] stays null until a search answers; the totals sum the rows loaded so far. */
    data class CreditHistoryUiState(
        val list: List<CreditHistoryItem>? = null,
        val totalMainAmount: Double = 0.0,
        val totalUpfrontAmount: Double = 0.0,
        val totalAmount: Double = 0.0
    )

    sealed class Route {
        data object DashboardActivity : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _creditHistoryUiState = MutableLiveData(CreditHistoryUiState())
    val creditHistoryUiState: LiveData<CreditHistoryUiState> = _creditHistoryUiState

    private val _users = MutableLiveData<List<KhataBookUsersItem>>()
    val users: LiveData<List<KhataBookUsersItem>> = _users

    /**
     * Filters of the last successful page; null until a search succeeds, and again after back
     * resets the results.
     */
    private var lastQuery: List<String>? = null
    private var page = 0
    private var endReached = false
    /**
     * True while a page loads, so scroll events can't start a second one.
     */
    private var busy = false
    private var job: Job? = null

    /**
     * New filters load page 1; the same filters again (the list scrolled to its end) load the next
     * page, until a page comes back empty.
     */
    fun getInitialCreditHistory(fromDate: String, toDate: String, paymentMode: String, userId: String, entryType: String) {
        val query = listOf(fromDate, toDate, paymentMode, userId, entryType)
        // Filters are compared field by field, and only while results are on screen; the same
        // filters sent from the form start over at page 1.
        val next = query == lastQuery && _creditHistoryUiState.value?.list != null
        if (!next) {
            job?.cancel()
            // A cancelled job that rethrows never reaches busy = false, so it is cleared here to
            // let the new search start.
            busy = false
        }
        if (busy || (next && endReached)) return
        val pageToLoad = if (next) page + 1 else 1
        busy = true
        job = viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = !next, isLoadingMore = next, error = null)
            try {
                val result = creditHistoryUseCase.getCreditHistory(fromDate, toDate, paymentMode, userId, entryType, pageToLoad)
                if (next && lastQuery == null) {
                    // A back reset the list while this page loaded: its answer is dropped.
                    _uiState.value = _uiState.value?.copy(isLoadingMore = false)
                } else if (result.status == "Success") {
                    lastQuery = query
                    page = pageToLoad
                    // An empty page marks the end; a short but non-empty page still lets one more
                    // request go out.
                    endReached = result.list.isEmpty()
                    // Pages are appended: 20 rows from page 1 and 5 from page 2 give 25 rows.
                    val list = (if (next) _creditHistoryUiState.value?.list.orEmpty() else emptyList()) + result.list
                    // Totals are recomputed over all rows, with unparsable text counting as 0:
                    // amounts "100", "abc" and "50.5" sum to 150.5.
                    _creditHistoryUiState.value = CreditHistoryUiState(list,
                        list.sumOf { it.amount.toDoubleOrNull() ?: 0.0 },
                        list.sumOf { it.upfrontAmount.toDoubleOrNull() ?: 0.0 },
                        list.sumOf { it.totalAmount.toDoubleOrNull() ?: 0.0 })
                    _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false, error = result.message)
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancel from a new search isn't shown as an error.
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, isLoadingMore = false, error = e.message)
            }
            busy = false
        }
    }

    /** From the results, back shows the filter form again; from the form it leaves the screen. */
    fun onBackClick() {
        if (_creditHistoryUiState.value?.list != null) {
            // Clearing lastQuery makes the next search start at page 1.
            lastQuery = null
            _creditHistoryUiState.value = CreditHistoryUiState()
        } else {
            _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    fun getUsers() = loadKhataBookUsers(usersUseCase, _users) { _uiState.value = _uiState.value?.copy(error = it) }
}
