/*
 * Backs the add-account form. getAllBanks fills a separate LiveData with the payout banks for the
 * bank picker, and onSubmitClick checks every field at once before posting the request. Field
 * problems, a failed bank load and a failed submit all end up in uiState. On success a Submit
 * route carries the server message, and the screen clears it with onRouted. Inputs are used
 * exactly as given: nothing here trims or upper-cases them.
 */
package com.ri.rechargeportal.presentation.moveToBank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.moveToBank.model.AddBankAccountRequest
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem
import com.ri.rechargeportal.domain.moveToBank.usecase.GetAddBankAccountUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetPayoutBanksUseCase
import kotlinx.coroutines.launch

class AddBankAccountActivityViewModel(
    private val getPayoutBanksUseCase: GetPayoutBanksUseCase,
    private val getAddBankAccountUseCase: GetAddBankAccountUseCase
) : ViewModel() {

    /** The error fields are string resource ids; null means the field is fine. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val accountOwnerErrorMessage: Int? = null,
        val nameErrorMessage: Int? = null,
        val bankErrorMessage: Int? = null,
        val accountNumberErrorMessage: Int? = null,
        val confirmAccountNumberErrorMessage: Int? = null,
        val ifscErrorMessage: Int? = null,
        val accountTypeErrorMessage: Int? = null,
        val panNumberErrorMessage: Int? = null,
        val pinErrorMessage: Int? = null,
        val passbookErrorMessage: Int? = null,
        val pancardErrorMessage: Int? = null
    )

    /**
     * Kept apart from UiState so the bank list survives the full UiState resets done by
     * onSubmitClick and allErrorTextChange.
     */
    data class PayoutAllBanksUiState(val allBanks: List<PayoutAllBanksDataItem>? = null)

    sealed class Route {
        data class Submit(val message: String) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _payoutAllBanksUiState = MutableLiveData(PayoutAllBanksUiState())
    val payoutAllBanksUiState: LiveData<PayoutAllBanksUiState> = _payoutAllBanksUiState

    fun getAllBanks() {
        viewModelScope.launch {
            // No loading flag is set for this call. A non-"Success" status or an exception only
            // sets error and leaves the bank list as it was.
            runCatching { getPayoutBanksUseCase.getPayoutBanks() }
                .onSuccess {
                    if (it.status == "Success") _payoutAllBanksUiState.value = PayoutAllBanksUiState(it.banks)
                    else _uiState.value = _uiState.value?.copy(error = it.message)
                }
                .onFailure { _uiState.value = _uiState.value?.copy(error = it.message) }
        }
    }

    fun onSubmitClick(
        accountOwner: String, name: String, bank: String, bankId: String?, accountNumber: String,
        confirmAccountNumber: String, ifsc: String, accountType: String, panNumber: String, tPin: String,
        passbookUrl: String?, panUrl: String?
    ) {
        // Built from defaults, so it also drops any earlier loading, error and route. Examples: an
        // 8-digit account number fails \d{9,18}. IFSC must be four capitals, a zero, then six
        // capitals or digits, as in ABCD0123456. PAN must be five capitals, four digits and one
        // capital, as in ABCDE1234F. The T-PIN must be exactly four digits.
        val state = UiState(
            accountOwnerErrorMessage = if (accountOwner.isEmpty()) R.string.please_select_account_owner else null,
            nameErrorMessage = if (name.isEmpty()) R.string.please_enter_account_holder_name else null,
            bankErrorMessage = if (bank.isEmpty() || bankId == null) R.string.please_select_bank else null,
            accountNumberErrorMessage = if (!accountNumber.matches(Regex("\\d{9,18}"))) R.string.please_enter_valid_account_number else null,
            confirmAccountNumberErrorMessage = if (confirmAccountNumber != accountNumber) R.string.account_numbers_do_not_match else null,
            ifscErrorMessage = if (!ifsc.matches(Regex("[A-Z]{4}0[A-Z0-9]{6}"))) R.string.please_enter_valid_ifsc else null,
            accountTypeErrorMessage = if (accountType.isEmpty()) R.string.please_select_account_type else null,
            panNumberErrorMessage = if (!panNumber.matches(Regex("[A-Z]{5}\\d{4}[A-Z]"))) R.string.please_enter_valid_pan else null,
            pinErrorMessage = if (!tPin.matches(Regex("\\d{4}"))) R.string.please_enter_valid_tpin else null,
            passbookErrorMessage = if (passbookUrl.isNullOrEmpty()) R.string.please_upload_passbook else null,
            pancardErrorMessage = if (panUrl.isNullOrEmpty()) R.string.please_upload_pan_card else null
        )
        _uiState.value = state
        // Any error field that is set makes the state differ from a fresh UiState, so the request
        // goes out only when every check passed.
        if (state != UiState()) return

        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true)
            runCatching {
                // These !! hold because the early return above catches a null bankId and a null or
                // empty passbookUrl or panUrl.
                getAddBankAccountUseCase.addBankAccount(
                    AddBankAccountRequest(accountOwner, name, bankId!!, accountNumber, ifsc, accountType, panNumber, tPin,
                        passbookUrl!!, panUrl!!)
                )
            }.onSuccess {
                // loading is cleared on every outcome. Only a "Success" status becomes a route;
                // any other status shows the server message as error.
                _uiState.value = if (it.status == "Success") _uiState.value?.copy(loading = false, route = Route.Submit(it.message))
                else _uiState.value?.copy(loading = false, error = it.message)
            }.onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    fun allErrorTextChange() {
        // Clears every field error, and also loading and error, keeping only a pending route.
        _uiState.value = UiState(route = _uiState.value?.route)
    }
}
