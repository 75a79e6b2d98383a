/*
 * Backs the make cash deposit screen: it loads the bank list into its own LiveData, checks the
 * form's four fields and sends the deposit request. Both service calls report loading and errors
 * through report into the shared UiState. After a successful request, the route carries the
 * server's message and the new deposit id. onSubmitClick only sets field errors and sends nothing,
 * so the screen calls makeTransaction itself; onRouted clears the route afterwards.
 */
package com.ri.rechargeportal.presentation.cashDeposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositBankListUseCase
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositMakeTransactionUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

class MakeCaseDepositActivityViewModel(
    private val bankListUseCase: GetCashDepositBankListUseCase,
    private val makeTransactionUseCase: GetCashDepositMakeTransactionUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val adhaarNumberErrorMessage: Int? = null,
        val bankErrorMessage: Int? = null,
        val mobileNumberErrorMessage: Int? = null,
        val amountErrorMessage: Int? = null
    )

    /**
     * Null until the bank list has loaded; a reply without data becomes an empty list instead.
     */
    data class CashDepositBankListUiState(val bankList: List<CashDepositBankListDataItem?>? = null)

    sealed class Route {
        data class Submit(val message: String?, val cashDepositId: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _cashDepositBankListUiState = MutableLiveData(CashDepositBankListUiState())
    val cashDepositBankListUiState: LiveData<CashDepositBankListUiState>
        get() = _cashDepositBankListUiState

    /**
     * Shared by both calls, so a bank list load and a transaction write the same loading flag and
     * error.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    fun getCashDepositBankList(type: String?) {
        launchServiceCall(::report, { bankListUseCase.getBankList(type) }) {
            _cashDepositBankListUiState.value = CashDepositBankListUiState(it.data.orEmpty())
        }
    }

    fun onSubmitClick(aadhaarNumber: String, bank: String, phoneNumber: String, amount: String) {
        // Lengths 12 and 10 are passed for the Aadhaar and mobile numbers, while bank and amount
        // get null. The previous server error is cleared at the same time.
        _uiState.value = _uiState.value?.copy(
            error = null,
            adhaarNumberErrorMessage = lengthError(aadhaarNumber, 12, R.string.error_aadhaar_number),
            bankErrorMessage = lengthError(bank, null, R.string.error_bank),
            mobileNumberErrorMessage = lengthError(phoneNumber, 10, R.string.error_mobile_number),
            amountErrorMessage = lengthError(amount, null, R.string.error_amount)
        )
    }

    fun makeTransaction(request: MakeTransactionRequest) {
        launchServiceCall(::report, { makeTransactionUseCase.makeTransaction(request) }) {
            _uiState.value = _uiState.value?.copy(route = Route.Submit(it.message, it.data?.id))
        }
    }

    /**
     * Drops all four field errors together, whichever field changed.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(adhaarNumberErrorMessage = null, bankErrorMessage = null,
            mobileNumberErrorMessage = null, amountErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
