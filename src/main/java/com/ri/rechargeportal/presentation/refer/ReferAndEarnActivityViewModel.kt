/*
 * Loads the refer-and-earn summary when the view model is created, and again on each
 * getReferAndEarn call such as a pull-to-refresh. Loading, error and the summary are exposed
 * together in one UiState.
 */
package com.ri.rechargeportal.presentation.refer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.refer.model.ReferAndEarn
import com.ri.rechargeportal.domain.refer.usecase.GetReferAndEarnUseCase
import kotlinx.coroutines.launch

class ReferAndEarnActivityViewModel(private val referAndEarnUseCase: GetReferAndEarnUseCase) : ViewModel() {

    data class UiState(val loading: Boolean = false, val error: String? = null, val referAndEarn: ReferAndEarn? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        getReferAndEarn()
    }

    fun getReferAndEarn() {
        viewModelScope.launch {
            try {
                // copy keeps the previous summary visible during a reload and clears the old
                // error.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val refer = referAndEarnUseCase.getReferAndEarn()
                // Success builds a fresh state, which also resets loading and error; a failed
                // answer keeps the last summary and adds the server's message.
                _uiState.value = if (refer.status == "Success") UiState(referAndEarn = refer)
                else _uiState.value?.copy(loading = false, error = refer.message)
            } catch (e: Exception) {
                // Handled like a failed answer: loading stops and any earlier summary stays.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
