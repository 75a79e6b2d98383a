/*
 * Fetches the complaint history for the stored user id and splits the result into two LiveData:
 * UiState for loading and errors, and HistoryUiState for the list. Each UiState update replaces
 * the whole object, so a new load clears an old error and a finished load clears loading.
 */
package com.ri.rechargeportal.presentation.complain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.transactions.model.ComplainHistoryData
import com.ri.rechargeportal.domain.transactions.usecase.GetComplainHistoryUseCase
import kotlinx.coroutines.launch

/**
 * Lists the signed-in user's complaints, newest first as the server sends them.
 */
class RegisterComplainHistoryActivityViewModel(
    private val complainHistoryUseCase: GetComplainHistoryUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _historyUiState = MutableLiveData(HistoryUiState())
    val historyUiState: LiveData<HistoryUiState> = _historyUiState

    fun getComplainHistory() {
        val userId = preferenceHelper.getStoredUserId()
        // Without a stored user id, no request is made and the error is set straight away.
        if (userId.isNullOrEmpty()) {
            _uiState.value = UiState(error = "Please sign in again")
            return
        }
        viewModelScope.launch {
            _uiState.value = UiState(loading = true)
            try {
                val response = complainHistoryUseCase.getComplainHistory(userId)
                if (response.status == "Success") {
                    // A failed reply or an exception leaves the previous list in place, since only
                    // this branch writes the history.
                    _historyUiState.value = HistoryUiState(response.complains.orEmpty())
                    _uiState.value = UiState()
                } else {
                    _uiState.value = UiState(error = response.message)
                }
            } catch (e: Exception) {
                _uiState.value = UiState(error = e.message)
            }
        }
    }

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null
    )

    data class HistoryUiState(val complains: List<ComplainHistoryData>? = null)
}
