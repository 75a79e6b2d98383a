/*
 * Loads the user's margins once at creation. UiState carries loading and error, and each change
 * replaces it whole, so a new state drops any earlier error. MarginUiState holds the categories
 * and the margins of the last clicked category, and only a click on a category fills the
 * selection.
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

/** The signed-in user's margins as a list of services; a clicked service selects its margins. */
class MyMarginMainActivityViewModel(private val myMarginsUseCase: GetMyMarginsUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null
    )

    data class MarginUiState(
        val marginsCategoryList: List<MarginsCategory>? = null,
        val selectedMargins: List<Margin>? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Replaced only on a successful load; a failed reload keeps the categories shown before.
     */
    private val _marginUiStateUiState = MutableLiveData(MarginUiState())
    val marginUiStateUiState: LiveData<MarginUiState> = _marginUiStateUiState

    init {
        getMyMargins()
    }

    fun getMyMargins() {
        viewModelScope.launch {
            _uiState.value = UiState(loading = true)
            try {
                val result = myMarginsUseCase.getMyMargins()
                if (result.status == "Success") {
                    // Built from the categories alone, so a reload clears any selection until the
                    // next click.
                    _marginUiStateUiState.value = MarginUiState(result.categories)
                    _uiState.value = UiState()
                } else {
                    _uiState.value = UiState(error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = UiState(error = e.message)
            }
        }
    }

    fun onCategoryClicked(category: MarginsCategory) {
        // Keeps the category list and swaps only the selection.
        _marginUiStateUiState.value = _marginUiStateUiState.value?.copy(selectedMargins = category.margins)
    }
}
