/*
 * Loads the user's margins at creation and shows one category at a time. A successful load sets
 * the categories, preselects index 0 and its margins in one MarginUiState. onCategorySelected then
 * swaps the index and margins as the spinner moves. Loading and errors sit in a separate UiState,
 * and each change replaces it whole.
 */
package com.ri.rechargeportal.presentation.margin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.margin.model.MarginsCategory
import com.ri.rechargeportal.domain.margin.usecase.GetMyMarginsUseCase
import kotlinx.coroutines.launch

/** The signed-in user's margins, one service at a time as the spinner picks it. */
class MyMarginsActivityViewModel(private val myMarginsUseCase: GetMyMarginsUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null
    )

    /**
     * The index points into marginsCategoryList. selectedMargins is null only before the first
     * successful load.
     */
    data class MarginUiState(
        val marginsCategoryList: List<MarginsCategory>? = null,
        val selectedCategoryIndex: Int = 0,
        val selectedMargins: List<Margin>? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _marginUiState = MutableLiveData(MarginUiState())
    val marginUiState: LiveData<MarginUiState> = _marginUiState

    init {
        getMyMargins()
    }

    fun getMyMargins() {
        viewModelScope.launch {
            _uiState.value = UiState(loading = true)
            try {
                val result = myMarginsUseCase.getMyMargins()
                if (result.status == "Success") {
                    val categories = result.categories
                    // The first category is preselected. With no categories the index stays 0 and
                    // the margins become an empty list, not null.
                    _marginUiState.value = MarginUiState(categories, 0, categories.firstOrNull()?.margins.orEmpty())
                    _uiState.value = UiState()
                } else {
                    _uiState.value = UiState(error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = UiState(error = e.message)
            }
        }
    }

    /** An index outside the list is ignored. */
    fun onCategorySelected(position: Int) {
        // Selections before any load, or outside the list, change nothing. Example: position 3
        // with two categories is dropped.
        val state = _marginUiState.value ?: return
        val category = state.marginsCategoryList?.getOrNull(position) ?: return
        // A spinner that reports the same position again emits nothing. Example: going from 0 to 2
        // copies in category 2's margins.
        if (position != state.selectedCategoryIndex || state.selectedMargins == null) {
            _marginUiState.value = state.copy(selectedCategoryIndex = position, selectedMargins = category.margins)
        }
    }
}
