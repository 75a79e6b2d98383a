/*
 * Fetches the state list once, as soon as the view model is created, and publishes it through
 * uiState: first a loading state, then either the states or an error message.
 */
package com.ri.rechargeportal.presentation.register.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import kotlinx.coroutines.launch

class RegisterStateDialogViewModel(private val getStatesUseCase: GetStatesUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val states: List<StateItem>? = null
    )

    /**
     * Starts with no list, so an observer sees nothing to show until the fetch ends.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        viewModelScope.launch {
            _uiState.value = UiState(loading = true)
            _uiState.value = try {
                val result = getStatesUseCase.getStates()
                // Only the exact status "Success" counts as success, and a null states list
                // becomes empty. Every final state carries a non-null list, so the dialog always
                // gets something to show, even if it is empty.
                if (result.status == "Success") UiState(states = result.states.orEmpty())
                else UiState(error = result.message, states = emptyList())
            } catch (e: Throwable) {
                UiState(error = e.message, states = emptyList())
            }
        }
    }
}
