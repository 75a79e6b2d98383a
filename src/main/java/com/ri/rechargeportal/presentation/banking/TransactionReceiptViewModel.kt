/*
 * Holds the state of one receipt request. The subclass passes in the service's receipt call as a
 * function. getReceipt runs it through launchServiceCall and stores the answer's data as the
 * receipt.
 */
package com.ri.rechargeportal.presentation.banking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt

/** Loads one banking transaction's receipt, by its id, for [TransactionReceiptActivity]. */
open class TransactionReceiptViewModel(
    private val receipt: suspend (String?) -> ServiceResponse<TransactionReceipt>
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val receipt: TransactionReceipt? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    /**
     * A failed call keeps any receipt already shown, because only loading and error change. A
     * successful answer with null data clears the receipt.
     */
    fun getReceipt(id: String?) {
        launchServiceCall({ loading, error -> _uiState.value = _uiState.value?.copy(loading = loading, error = error) },
            { receipt(id) }) {
            _uiState.value = _uiState.value?.copy(receipt = it.data)
        }
    }
}
