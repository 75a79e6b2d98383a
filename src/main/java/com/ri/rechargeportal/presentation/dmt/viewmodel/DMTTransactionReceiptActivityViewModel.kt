package com.ri.rechargeportal.presentation.dmt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransactionReceiptUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall

class DMTTransactionReceiptActivityViewModel(private val receiptUseCase: GetDMTTransactionReceiptUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val receipt: TransactionReceipt? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    fun getReceipt(id: String?) {
        launchServiceCall({ loading, error -> _uiState.value = _uiState.value?.copy(loading = loading, error = error) },
            { receiptUseCase.getReceipt(id) }) {
            _uiState.value = _uiState.value?.copy(receipt = it.data)
        }
    }
}
