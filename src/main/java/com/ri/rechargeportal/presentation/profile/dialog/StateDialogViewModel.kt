/*
 * Supplies StateDialog's list. It holds the cached states from creation, then a newly filtered
 * list on each search, read again from the use case rather than from the last result.
 */
package com.ri.rechargeportal.presentation.profile.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase

/** The cached states, narrowed by onSearch to the names that contain the query. */
class StateDialogViewModel(private val getCachedStatesUseCase: GetCachedStatesUseCase) : ViewModel() {
    private val _states = MutableLiveData(getCachedStatesUseCase.getStates())
    val states: LiveData<List<StateItem>> = _states

    fun onSearch(query: String) {
        // The query is trimmed and matched ignoring case, so a blank query matches every state and
        // a null name matches only a blank query.
        _states.value = getCachedStatesUseCase.getStates().filter { it.name.orEmpty().contains(query.trim(), true) }
    }
}
