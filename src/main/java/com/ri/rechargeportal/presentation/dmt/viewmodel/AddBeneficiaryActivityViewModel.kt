/*
 * Holds the add-beneficiary form state: field errors as string resource ids, a pending route for
 * the screen, and the bank list. getBanks fills the bank picker, either from storage or from the
 * server. verifyBeneficiaryDetails looks up the account owner's name and posts a Verify route.
 * onSubmitClick validates the form and then posts the request. The screen acts on a route and
 * clears it with onRouted. Every service call goes through launchServiceCall with report as its
 * loading and error sink.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dmt.model.AddBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.usecase.GetAddBeneficiaryUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTBanksUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetVerifyBeneficiaryUseCase
import com.ri.rechargeportal.presentation.banking.isOnScreen
import com.ri.rechargeportal.presentation.banking.launchServiceCall
import com.ri.rechargeportal.presentation.banking.lengthError

/**
 * Adds a beneficiary in two submits: the first is answered "OTP" with its reference, the second
 * carries the OTP and is answered "Success".
 */
class AddBeneficiaryActivityViewModel(
    private val banksUseCase: GetDMTBanksUseCase,
    private val verifyBeneficiaryUseCase: GetVerifyBeneficiaryUseCase,
    private val addBeneficiaryUseCase: GetAddBeneficiaryUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * Each error field holds a string resource id, and null means no error on that field.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val nameErrorMessage: Int? = null,
        val accountNumberErrorMessage: Int? = null,
        val bankErrorMessage: Int? = null,
        val bankIFSCCodeErrorMessage: Int? = null,
        val mobileNumberErrorMessage: Int? = null,
        val otpErrorMessage: Int? = null
    )

    data class DMTBankListUiState(val dmtBanks: List<DMTBanksDataItem>? = null)

    /**
     * Submit carries the response status, so the screen can tell the OTP step from the final
     * answer. Verify carries the looked-up owner name.
     */
    sealed class Route {
        data class Submit(val status: String?, val otpRefId: String?) : Route()
        data class Verify(val accountOwnerName: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _dmtBankListUiState = MutableLiveData(DMTBankListUiState())
    val dmtBankListUiState: LiveData<DMTBankListUiState>
        get() = _dmtBankListUiState

    /**
     * Touches only loading and error, so field errors and a pending route survive a service call.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    /**
     * The stored list is used while it is younger than two hours.
     */
    fun getBanks(type: String?) {
        // An empty stored list forces a fetch even inside the freshness window.
        val cached = preferenceHelper.getDMTBankList()
        if (!preferenceHelper.shouldFetchBankList("DMT") && cached.isNotEmpty()) {
            _dmtBankListUiState.value = DMTBankListUiState(cached)
            return
        }
        launchServiceCall(::report, { banksUseCase.getBanks(type) }) {
            // Null data becomes an empty list, which is stored and published. Because the cache is
            // then empty, the next call fetches again even within two hours.
            val banks = it.data.orEmpty()
            preferenceHelper.saveDMTBankList(banks)
            // The fetch time is stored under the same "DMT" key that shouldFetchBankList checks.
            preferenceHelper.storeBankListFetchTime("DMT")
            _dmtBankListUiState.value = DMTBankListUiState(banks)
        }
    }

    /**
     * Publishes the field errors; true when every field passes.
     */
    private fun validate(name: String, accountNumber: String, bank: String, ifscCode: String, mobileNumber: String): Boolean {
        // The general error is cleared along with the five field checks. otpErrorMessage is left
        // as it was.
        val state = _uiState.value?.copy(
            error = null,
            nameErrorMessage = lengthError(name, null, R.string.error_name),
            accountNumberErrorMessage = lengthError(accountNumber, null, R.string.error_account_number),
            bankErrorMessage = lengthError(bank, null, R.string.error_bank),
            bankIFSCCodeErrorMessage = lengthError(ifscCode, 11, R.string.error_ifsc_code),
            mobileNumberErrorMessage = lengthError(mobileNumber, 10, R.string.error_mobile_number)
        )
        _uiState.value = state
        // Returns true only when none of the five field errors is set. The OTP error is not
        // counted here.
        return listOfNotNull(state?.nameErrorMessage, state?.accountNumberErrorMessage, state?.bankErrorMessage,
            state?.bankIFSCCodeErrorMessage, state?.mobileNumberErrorMessage).isEmpty()
    }

    /**
     * The validity result is not used here. The screen sees the field errors through uiState.
     */
    fun onVerifyClick(name: String, accountNumber: String, bank: String, ifscCode: String, mobileNumber: String) {
        validate(name, accountNumber, bank, ifscCode, mobileNumber)
    }

    fun verifyBeneficiaryDetails(verifyBeneficiaryRequest: VerifyBeneficiaryRequest) {
        // This call runs without field validation. On success it posts a Verify route whose owner
        // name is null when the response carries no data.
        launchServiceCall(::report, { verifyBeneficiaryUseCase.verifyBeneficiary(verifyBeneficiaryRequest) }) {
            _uiState.value = _uiState.value?.copy(route = Route.Verify(it.data?.accountOwnerName))
        }
    }

    /**
     * The OTP is required once its field shows, that is after the first submit.
     */
    fun onSubmitClick(
        name: String, accountNumber: String, bank: String, ifscCode: String, mobileNumber: String, otp: String,
        otpView: View, remitterMobile: String?, bankID: String?, otpRefId: String?, type: String?, verified: String?,
        latitude: String?, longitude: String?
    ) {
        // While the OTP view is not on screen, the OTP error stays null and the request carries
        // the OTP text as given.
        val otpError = if (otpView.isOnScreen()) lengthError(otp, null, R.string.error_otp) else null
        // validate runs before the early return, so all field errors appear together with the OTP
        // error.
        val fieldsValid = validate(name, accountNumber, bank, ifscCode, mobileNumber)
        // Set separately because validate leaves otpErrorMessage untouched.
        _uiState.value = _uiState.value?.copy(otpErrorMessage = otpError)
        if (!fieldsValid || otpError != null) return
        val request = AddBeneficiaryRequest(remitterMobile, name, accountNumber, bankID, ifscCode, mobileNumber, otp,
            otpRefId, type, verified, latitude, longitude)
        // The set names both statuses of the two-step flow. The response status is copied into
        // Route.Submit.
        launchServiceCall(::report, { addBeneficiaryUseCase.addBeneficiary(request) }, setOf("Success", "OTP")) {
            // otpRefId comes from the response. The screen passes it back as the otpRefId argument
            // on the second submit.
            _uiState.value = _uiState.value?.copy(route = Route.Submit(it.status, it.data?.otpRefId))
        }
    }

    /**
     * Clears all six field errors, including the OTP one, and leaves error and route as they are.
     */
    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(nameErrorMessage = null, accountNumberErrorMessage = null, bankErrorMessage = null,
            bankIFSCCodeErrorMessage = null, mobileNumberErrorMessage = null, otpErrorMessage = null)
    }

    /**
     * Clears the route, so a state delivered again does not send the screen to the same place
     * twice.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
