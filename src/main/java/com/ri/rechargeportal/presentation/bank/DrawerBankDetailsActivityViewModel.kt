/*
 * Fetches the admin bank list once, when the view model is created, and exposes loading, error and
 * banks as one immutable state in LiveData. Each update copies the previous state, so any field it
 * does not name keeps its old value.
 */
package com.ri.rechargeportal.presentation.bank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.fundRequest.model.BankItems
import com.ri.rechargeportal.domain.fundRequest.usecase.GetAdminBanksUseCase
import kotlinx.coroutines.launch

class DrawerBankDetailsActivityViewModel(private val adminBanksUseCase: GetAdminBanksUseCase) :
    ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val bankList: List<BankItems>? = null
    )

    /**
     * The initial state has no loading, no error and a null list, so the screen shows not-found
     * until data arrives.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        getAdminBanks()
    }

    private fun getAdminBanks() {
        viewModelScope.launch {
            try {
                // Clears any earlier error before the request starts.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val data = adminBanksUseCase.getAdminBanks()
                // Only the exact status text "Success" is accepted. Any other status shows the
                // response message and keeps the previous bankList.
                if (data.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = null, bankList = data.banks)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = data.message)
                }
            } catch (e: Exception) {
                // Any exception ends loading and shows its message, which may be null.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
