/*
 * Backs the AEPS form, which has three parts: a bank list taken from preferences or the portal,
 * field validation into resource ids, and portal calls for four transaction kinds plus merchant
 * registration and verification. Every call goes through launchServiceCall with report, so loading
 * and error share one UiState with the field errors. Each success sets a Route, which the screen
 * acts on and clears with onRouted. onSubmitClick only posts errors and does not start any call.
 * The bank list travels in its own LiveData.
 */
package com.ri.rechargeportal.presentation.aeps.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSBalanceEnquiryUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSBankListUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMerchantRegistrationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMerchantVerificationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMiniStatementUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSWithdrawalUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAadhaarPayUseCase
import com.ri.rechargeportal.presentation.banking.isOnScreen
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

class AEPSWithdrawFormActivityViewModel(
    private val bankListUseCase: GetAEPSBankListUseCase,
    private val merchantRegistrationUseCase: GetAEPSMerchantRegistrationUseCase,
    private val merchantVerificationUseCase: GetAEPSMerchantVerificationUseCase,
    private val withdrawalUseCase: GetAEPSWithdrawalUseCase,
    private val balanceEnquiryUseCase: GetAEPSBalanceEnquiryUseCase,
    private val miniStatementUseCase: GetAEPSMiniStatementUseCase,
    private val aadhaarPayUseCase: GetAadhaarPayUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * Field errors are string resource ids and are null when the field is valid; report writes
     * loading and error.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val adharNumberErrorMessage: Int? = null,
        val bankErrorMessage: Int? = null,
        val mobileNumberErrorMessage: Int? = null,
        val amountErrorMessage: Int? = null
    )

    /**
     * Held in its own LiveData, so posting a bank list leaves the form's route and errors
     * untouched, and the reverse holds too.
     */
    data class AEPSBankUiState(val bankList: List<AEPSBankListDataItem?>? = null)

    sealed class Route {
        data class Registration(val message: String?) : Route()
        data class Verification(val message: String?) : Route()
        /**
         * Carries the id from the transaction answer for the next screen; it is null when the
         * answer had no data.
         */
        data class Submit(val aepsID: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _aepsBankUiState = MutableLiveData(AEPSBankUiState())
    val aepsBankUiState: LiveData<AEPSBankUiState>
        get() = _aepsBankUiState

    /**
     * Matches the report parameter of launchServiceCall so it can be passed as ::report. It
     * overwrites error every time, so the report(true, null) at the start of a call clears the
     * previous error.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    /**
     * The stored list is used while it is younger than two hours for this service type.
     */
    fun getBankList(type: String?) {
        // The cache is read before the age check, so an empty cache forces a fetch even when the
        // stored time counts as fresh.
        val cached = preferenceHelper.getAEPSBankList()
        if (!preferenceHelper.shouldFetchBankList(type.orEmpty()) && cached.isNotEmpty()) {
            _aepsBankUiState.value = AEPSBankUiState(cached)
            return
        }
        // On success, the list and its fetch time are stored before posting. The next call within
        // the window then uses this copy. A null data list is stored and shown as empty, and an
        // empty list never satisfies the cache check.
        launchServiceCall(::report, { bankListUseCase.getBankList(type) }) {
            val banks = it.data.orEmpty()
            preferenceHelper.saveAEPSBankList(banks)
            preferenceHelper.storeBankListFetchTime(type.orEmpty())
            _aepsBankUiState.value = AEPSBankUiState(banks)
        }
    }

    /**
     * The amount is checked only while its field shows (withdrawal and Aadhaar Pay).
     */
    fun onSubmitClick(aadhaarNumber: String, bankName: String?, phoneNumber: String, amount: String, amountView: View) {
        // Copies the state rather than rebuilding it, so a pending route survives; the error is
        // cleared. Example: Aadhaar "12345" gets the Aadhaar error because its length is 5, not
        // 12. Phone "9876543210" passes with length 10. A null or empty bank name fails. The
        // amount only has to be non-empty.
        _uiState.value = _uiState.value?.copy(
            error = null,
            adharNumberErrorMessage = lengthError(aadhaarNumber, 12, R.string.error_aadhaar_number),
            bankErrorMessage = lengthError(bankName, null, R.string.error_bank),
            mobileNumberErrorMessage = lengthError(phoneNumber, 10, R.string.error_mobile_number),
            amountErrorMessage = if (amountView.isOnScreen()) lengthError(amount, null, R.string.error_amount) else null
        )
    }

    /**
     * transactionType is the selected card's text: Withdrawal, Balance, Statement or Aadhaar Pay.
     */
    fun apiCall(
        transactionType: String, aadhaarNumber: String?, bankName: String?, bankID: String?, phoneNumber: String?,
        amount: String?, latitude: String?, longitude: String?, fingerprint: String?, type: String?
    ) {
        // All four kinds share one request, and the amount is sent even for kinds whose amount
        // field is hidden.
        val request = AEPSTransactionRequest(aadhaarNumber, bankID, bankName, phoneNumber, amount, latitude, longitude, fingerprint, type)
        launchServiceCall(::report, {
            // Any text other than these three exact ones, Withdrawal included, goes to withdrawal.
            when (transactionType) {
                "Balance" -> balanceEnquiryUseCase.balanceEnquiry(request)
                "Statement" -> miniStatementUseCase.miniStatement(request)
                "Aadhaar Pay" -> aadhaarPayUseCase.aadhaarPay(request)
                else -> withdrawalUseCase.withdraw(request)
            }
        }) {
            _uiState.value = _uiState.value?.copy(route = Route.Submit(it.data?.id))
        }
    }

    fun aepsMerchantRegistration(latitude: String?, longitude: String?, fingerprint: String?, type: String?, bank: String?) {
        // The route carries the server's message for the screen to show.
        launchServiceCall(::report, { merchantRegistrationUseCase.register(latitude, longitude, fingerprint, type, bank) }) {
            _uiState.value = _uiState.value?.copy(route = Route.Registration(it.message))
        }
    }

    fun aepsMerchantVerification(latitude: String?, longitude: String?, fingerprint: String?, type: String?) {
        launchServiceCall(::report, { merchantVerificationUseCase.verify(latitude, longitude, fingerprint, type) }) {
            _uiState.value = _uiState.value?.copy(route = Route.Verification(it.message))
        }
    }

    /**
     * Clears only the route; loading and the errors stay as they are.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
