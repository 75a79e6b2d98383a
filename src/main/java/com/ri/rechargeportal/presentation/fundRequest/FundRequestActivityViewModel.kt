/*
 * Drives the fund request form. When created, it loads the admin banks into
 * adminBanksUiState.bankList. Each submit writes its validation result into that same state before
 * anything is sent. Because field errors and the bank list share one AdminBanksUiState, every
 * update carries the current bankList along. uiState carries the loading flag, an error text from
 * either call, and the success message of a sent request, which stays until the screen calls
 * onAllErrorStateChange.
 */
package com.ri.rechargeportal.presentation.fundRequest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.fundRequest.model.BankItems
import com.ri.rechargeportal.domain.fundRequest.model.FundRequest
import com.ri.rechargeportal.domain.fundRequest.usecase.GetAdminBanksUseCase
import com.ri.rechargeportal.domain.fundRequest.usecase.GetFundRequestUseCase
import kotlinx.coroutines.launch

/**
 * Loads the admin banks once, validates the fund request form and sends it. message holds the
 * server's answer to a sent request until onAllErrorStateChange clears it.
 */
class FundRequestActivityViewModel(
    private val getAdminBanksUseCase: GetAdminBanksUseCase,
    private val getFundRequestUseCase: GetFundRequestUseCase
) : ViewModel() {

    /**
     * error holds the server's non-success message or the exception's message, and may itself be
     * null; message is set only by a successful send.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null
    )

    /** The admin banks and the form's field errors (string resource ids). */
    data class AdminBanksUiState(
        val bankList: List<BankItems>? = null,
        val paymentModeErrorMessage: Int? = null,
        val balanceTypeErrorMessage: Int? = null,
        val amountErrorMessage: Int? = null,
        val bankErrorMessage: Int? = null,
        val referenceNumberErrorMessage: Int? = null,
        val reMarkErrorMessage: Int? = null,
        val receiptPhotoErrorMessage: Int? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _adminBanksUiState = MutableLiveData(AdminBanksUiState())
    val adminBanksUiState: LiveData<AdminBanksUiState> = _adminBanksUiState

    init {
        // Runs once per view model, so rotating the screen doesn't reload the banks.
        viewModelScope.launch {
            runCatching {
                _uiState.value = _uiState.value?.copy(loading = true)
                val banks = getAdminBanksUseCase.getAdminBanks()
                // Only the exact status "Success" fills the list; any other status leaves bankList
                // null and shows the server's message as the error.
                if (banks.status == "Success") {
                    _adminBanksUiState.value = _adminBanksUiState.value?.copy(bankList = banks.banks)
                    _uiState.value = _uiState.value?.copy(loading = false)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = banks.message)
                }
            }.onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    fun onSubmitClick(
        paymentMode: String,
        balanceType: String,
        amount: String,
        bankName: String,
        refNumber: String,
        remark: String,
        receiptPhoto: String,
        bankId: String
    ) {
        // Built fresh rather than copied, so a field fixed since the last submit loses its old
        // error; bankList is the only field carried over.
        val errors = AdminBanksUiState(
            bankList = _adminBanksUiState.value?.bankList,
            paymentModeErrorMessage = if (paymentMode.isEmpty()) R.string.please_select_payment_mode else null,
            balanceTypeErrorMessage = if (balanceType.isEmpty()) R.string.please_select_balance_type else null,
            amountErrorMessage = if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) R.string.please_enter_valid_amount else null,
            bankErrorMessage = if (bankName.isEmpty() || bankId == "null") R.string.please_select_bank else null,
            referenceNumberErrorMessage = if (refNumber.isEmpty()) R.string.please_enter_reference_number else null,
            reMarkErrorMessage = if (remark.isEmpty()) R.string.please_enter_remark else null,
            receiptPhotoErrorMessage = if (receiptPhoto.isEmpty()) R.string.please_upload_payment_slip else null
        )
        _adminBanksUiState.value = errors
        // Equals a state with the same bankList and no errors only when every check passed; any
        // error set makes them differ and stops the submit here.
        if (errors != AdminBanksUiState(bankList = errors.bankList)) return

        viewModelScope.launch {
            runCatching {
                // Clears an earlier error before sending; an earlier message stays until
                // onAllErrorStateChange.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val response = getFundRequestUseCase.sendFundRequest(
                    FundRequest(paymentMode, balanceType, amount, bankId, refNumber, remark, receiptPhoto)
                )
                _uiState.value = if (response.status == "Success") {
                    _uiState.value?.copy(loading = false, message = response.message)
                } else {
                    _uiState.value?.copy(loading = false, error = response.message)
                }
            }.onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    /** Clears the sent request's message and every field error. */
    fun onAllErrorStateChange() {
        _uiState.value = _uiState.value?.copy(message = null, error = null)
        // Keeps the loaded banks so the picker still has them after the errors are cleared.
        _adminBanksUiState.value = AdminBanksUiState(bankList = _adminBanksUiState.value?.bankList)
    }
}
