/*
 * Keeps the loaded requests and the paging flags in one UiState; refresh and loadNextPage are the
 * only ways in, and only one page load runs at a time.
 */
package com.ri.rechargeportal.presentation.fundRequest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistoryData
import com.ri.rechargeportal.domain.fundRequest.usecase.GetFundRequestHistoryUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Pages through the fund request history, PAGE_SIZE requests a page; a shorter page ends it.
 */
class FundRequestHistoryActivityViewModel(
    private val getFundRequestHistoryUseCase: GetFundRequestHistoryUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val loadingMore: Boolean = false,
        val error: String? = null,
        val requests: List<FundRequestHistoryData>? = null,
        val lastPage: Boolean = false
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState
    /**
     * Count of pages loaded; the request asks for page + 1, so the first call fetches page 1.
     */
    private var page = 0
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // Cancels a page still loading so its answer can't be appended to the reset list.
        loadJob?.cancel()
        page = 0
        _uiState.value = UiState()
        loadNextPage()
    }

    fun loadNextPage() {
        val state = _uiState.value ?: return
        // One load at a time, and none after the last page or after a non-success answer.
        if (state.loading || state.loadingMore || state.lastPage) return
        loadJob = viewModelScope.launch {
            _uiState.value = state.copy(loading = page == 0, loadingMore = page > 0, error = null)
            // runCatching also catches cancellation, so ensureActive is checked right after: a job
            // cancelled by refresh stops here instead of writing its page over the reset state.
            runCatching { getFundRequestHistoryUseCase.getFundRequestHistory(page + 1) }
                .also { ensureActive() }
                .onSuccess { history ->
                    if (history.status == "Success") {
                        page++
                        val items = history.requests.orEmpty()
                        // Built from state, the snapshot taken before loading, so both loading
                        // flags fall back to false. With PAGE_SIZE 10, a page of 10 keeps paging
                        // and a page of 7 marks the last page.
                        _uiState.value = state.copy(requests = state.requests.orEmpty() + items, lastPage = items.size < PAGE_SIZE)
                    } else {
                        _uiState.value = state.copy(error = history.message, lastPage = true)
                    }
                }
                .onFailure { _uiState.value = state.copy(error = it.message) }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
