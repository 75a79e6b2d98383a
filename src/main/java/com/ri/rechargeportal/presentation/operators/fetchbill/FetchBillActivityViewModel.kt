/*
 * Runs one bill fetch per call on viewModelScope and reports through two LiveData. uiState carries
 * loading and errors. fetchBillDetailsUiState changes only when the portal answers "Success", and
 * then holds the bill data and status.
 */
package com.ri.rechargeportal.presentation.operators.fetchbill

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.domain.operators.usecase.fetchBill.GetFetchBillUseCase
import kotlinx.coroutines.launch

/**
 * Fetches a bill; a "Success" answer is published with its details, which sends the screen on.
 */
class FetchBillActivityViewModel(
    private val fetchBillUseCase: GetFetchBillUseCase
) : ViewModel() {

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _fetchBillDetailsUiState = MutableLiveData(FetchBillDetailsUiState())
    val fetchBillDetailsUiState: LiveData<FetchBillDetailsUiState> = _fetchBillDetailsUiState

    fun fetchBill(request: FetchBill) {
        viewModelScope.launch {
            // Each step replaces the whole UiState, so an earlier error is cleared as soon as
            // loading starts.
            _uiState.value = UiState(loading = true)
            try {
                val response = fetchBillUseCase.fetchBill(request)
                // Only the exact, case-sensitive status "Success" counts. Any other status shows
                // the portal's message as the error, and an exception shows its own message.
                if (response.status == "Success") {
                    _uiState.value = UiState()
                    // On failure the details state is left untouched, so it keeps the last
                    // successful bill.
                    _fetchBillDetailsUiState.value = FetchBillDetailsUiState(response.data, response.status)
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

    data class FetchBillDetailsUiState(
        val fetchBillDetails: Data? = null,
        val status: String? = null
    )
}
