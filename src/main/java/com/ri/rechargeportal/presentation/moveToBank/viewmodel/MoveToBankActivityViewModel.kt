/*
 * Keeps a single UiState for the payout screen. loadAccounts refreshes the list and the account
 * charge, onAccountSelected holds the chosen account, and onTransferClick checks the inputs
 * locally before sending a transfer to that account. Network work runs through call, which wraps
 * each block in the loading flag. Deleting an account reloads the list inside the same call, so
 * loading stays on until both are done.
 */
package com.ri.rechargeportal.presentation.moveToBank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.moveToBank.model.PayoutTransferRequest
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccountsDataItem
import com.ri.rechargeportal.domain.moveToBank.usecase.GetDeleteBankAccountUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetPayoutTransferUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetUserBankAccountsUseCase
import kotlinx.coroutines.launch

/**
 * The user's payout bank accounts and the transfer to the selected (verified) one. The transfer
 * is paid from the AEPS wallet when the user has one, else from the main wallet.
 */
class MoveToBankActivityViewModel(
    private val getUserBankAccountsUseCase: GetUserBankAccountsUseCase,
    private val getDeleteBankAccountUseCase: GetDeleteBankAccountUseCase,
    private val getPayoutTransferUseCase: GetPayoutTransferUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * selected is kept across reloads by matching id. amountErrorMessage and pinErrorMessage are
     * string resource ids. message is the transfer's success text for the screen's dialog.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val accounts: List<UserBankAccountsDataItem>? = null,
        val accountCharge: String? = null,
        val selected: UserBankAccountsDataItem? = null,
        val amountErrorMessage: Int? = null,
        val pinErrorMessage: Int? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Read at each transfer, so a change to the stored preference applies to the next one. "Yes"
     * selects "AEPS"; any other value, or none, selects "Main".
     */
    val walletType: String get() = if (preferenceHelper.storedShowAEPSBal == "Yes") "AEPS" else "Main"

    /**
     * Sets loading before the block runs and clears it afterwards, whether the block returned or
     * threw.
     */
    private fun call(block: suspend () -> Unit) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            runCatching { block() }.onFailure { _uiState.value = _uiState.value?.copy(error = it.message) }
            _uiState.value = _uiState.value?.copy(loading = false, error = null)
        }
    }

    fun getBankAccounts() = call { loadAccounts() }

    private suspend fun loadAccounts() {
        val accounts = getUserBankAccountsUseCase.getUserBankAccounts()
        _uiState.value = if (accounts.status == "Success") {
            // The selection is looked up again by userBankId in the fresh list. For example, with
            // account "12" selected and a reply that lacks it, selected becomes null. A null list
            // from the server becomes an empty one, which the screen shows as not found.
            _uiState.value?.copy(error = null, accounts = accounts.accounts.orEmpty(), accountCharge = accounts.accountCharge,
                selected = accounts.accounts?.firstOrNull { it.userBankId == _uiState.value?.selected?.userBankId })
        } else _uiState.value?.copy(error = accounts.message)
    }

    /** Only a verified account can be selected; choosing any other says why. */
    fun onAccountSelected(item: UserBankAccountsDataItem) {
        _uiState.value = if (item.status == "Verified") _uiState.value?.copy(selected = item, error = null)
        else _uiState.value?.copy(error = "${item.bankName} ${item.accountNumber} is ${item.status}; only a verified account can receive money")
    }

    fun deleteBankAccount(item: UserBankAccountsDataItem) = call {
        // An account without an id is sent as an empty string.
        val response = getDeleteBankAccountUseCase.deleteBankAccount(item.userBankId.orEmpty())
        if (response.status != "Success") _uiState.value = _uiState.value?.copy(error = response.message)
        else {
            // Cleared before the reload, so the deleted account is not carried over even if the
            // reload fails.
            if (_uiState.value?.selected?.userBankId == item.userBankId) _uiState.value = _uiState.value?.copy(selected = null)
            loadAccounts()
        }
    }

    fun onTransferClick(amount: String, tPin: String) {
        val selected = _uiState.value?.selected
        // Anything that is not a number counts as 0.0, so "abc" and "0" fail while "0.5" passes.
        val amountError = if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) R.string.please_enter_valid_amount else null
        val pinError = if (!tPin.matches(Regex("\\d{4}"))) R.string.please_enter_valid_tpin else null
        // All three problems are set together before returning, so the user sees every one at
        // once.
        _uiState.value = _uiState.value?.copy(amountErrorMessage = amountError, pinErrorMessage = pinError,
            error = if (selected == null) "Select a verified bank account" else null)
        if (selected == null || amountError != null || pinError != null) return
        call {
            // selected was captured before the coroutine started, so changing the selection while
            // the request runs does not change the target.
            val response = getPayoutTransferUseCase.payoutTransfer(
                PayoutTransferRequest(selected.userBankId.orEmpty(), amount, tPin, walletType)
            )
            _uiState.value = if (response.status == "Success") _uiState.value?.copy(message = response.message)
            else _uiState.value?.copy(error = response.message)
        }
    }

    fun onMessageShown() {
        // Also drops the field errors, because the screen calls this when the success dialog
        // opens.
        _uiState.value = _uiState.value?.copy(message = null, error = null, amountErrorMessage = null, pinErrorMessage = null)
    }
}
