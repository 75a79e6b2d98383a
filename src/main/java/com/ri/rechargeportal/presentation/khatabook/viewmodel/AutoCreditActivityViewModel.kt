/*
 * Holds the full auto credit list from the last successful load and shows a searched subset of it.
 * Every load and search publishes that subset twice, in uiState.list and in filteredList. Deleting
 * only reports its outcome; the shown list changes when listAutoCredit next runs.
 */
package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.khatabook.model.AutoCreditDataItem
import com.ri.rechargeportal.domain.khatabook.usecase.GetAutoCreditsUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetDeleteAutoCreditUseCase
import kotlinx.coroutines.launch

class AutoCreditActivityViewModel(
    private val autoCreditsUseCase: GetAutoCreditsUseCase,
    private val deleteAutoCreditUseCase: GetDeleteAutoCreditUseCase
) : ViewModel() {

    /** [list] is the list as shown, after the search; [message] lasts one emission. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val list: List<AutoCreditDataItem>? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Carries the same list as uiState.list, for observers that need only the rows.
     */
    private val _filteredList = MutableLiveData<List<AutoCreditDataItem>>()
    val filteredList: LiveData<List<AutoCreditDataItem>> = _filteredList

    /**
     * The unfiltered list from the last successful load; a failed load leaves it unchanged.
     */
    private var all: List<AutoCreditDataItem> = emptyList()
    /**
     * Kept so a reload reapplies the current search.
     */
    private var query = ""

    fun listAutoCredit() {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = autoCreditsUseCase.getAutoCredits()
                if (result.status == "Success") {
                    all = result.list
                    _uiState.value = _uiState.value?.copy(loading = false)
                    // Reapplies the search to the fresh list; search also publishes it, which this
                    // branch doesn't do itself.
                    search(query)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** Matches the user's firm name or the type, ignoring case. */
    fun search(text: String) {
        // Trimmed, so "  time " matches the type "Time"; blank text shows the whole list.
        query = text.trim()
        val list = if (query.isEmpty()) all else all.filter {
            it.firmName.contains(query, true) || it.type.contains(query, true)
        }
        // Also clears any error still shown.
        _uiState.value = _uiState.value?.copy(list = list, error = null)
        _filteredList.value = list
    }

    fun deleteAutoCredit(autoCreditId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = deleteAutoCreditUseCase.deleteAutoCredit(autoCreditId)
                if (result.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, message = result.message)
                    // Cleared in the same run so the message reaches observers once and isn't
                    // replayed to a later one.
                    _uiState.value = _uiState.value?.copy(message = null)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
