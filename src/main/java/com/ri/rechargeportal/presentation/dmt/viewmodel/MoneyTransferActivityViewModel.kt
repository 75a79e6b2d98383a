/*
 * Backs the beneficiary list screen: it loads a remitter's beneficiaries, verifies or deletes one
 * beneficiary, and starts adding one. Loading and errors from every request go through report into
 * UiState. The list lives in a separate BeneficiaryDetailsUiState, so route changes do not notify
 * the list's observers. A successful verify or delete leaves a one-shot route carrying the
 * server's data, which the screen clears with onRouted.
 */
package com.ri.rechargeportal.presentation.dmt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.usecase.GetBeneficiaryListUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDeleteBeneficiaryUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetVerifyBeneficiaryUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall

class MoneyTransferActivityViewModel(
    private val beneficiaryListUseCase: GetBeneficiaryListUseCase,
    private val verifyBeneficiaryUseCase: GetVerifyBeneficiaryUseCase,
    private val deleteBeneficiaryUseCase: GetDeleteBeneficiaryUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null
    )

    /**
     * beneficiaryList stays null until the first successful load, then holds the whole list, empty
     * when the server sends no data.
     */
    data class BeneficiaryDetailsUiState(val beneficiaryList: List<BeneficiaryListDataItem>? = null)

    sealed class Route {
        object AddBeneficiary : Route()
        data class Verify(val accountOwnerName: String?) : Route()
        data class Delete(val message: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    private val _beneficiaryDetailsUiState = MutableLiveData(BeneficiaryDetailsUiState())
    val beneficiaryDetailsUiState: LiveData<BeneficiaryDetailsUiState>
        get() = _beneficiaryDetailsUiState

    /**
     * The progress and error sink handed to launchServiceCall by every request in this view model.
     */
    private fun report(loading: Boolean, error: String?) {
        _uiState.value = _uiState.value?.copy(loading = loading, error = error)
    }

    fun getBeneficiaryList(mobile: String?, type: String?) {
        launchServiceCall(::report, { beneficiaryListUseCase.getBeneficiaryList(mobile, type) }) {
            // Replaces the list rather than appending, so reloading after a change shows the
            // server's current list.
            _beneficiaryDetailsUiState.value = BeneficiaryDetailsUiState(it.data.orEmpty())
        }
    }

    fun onAddBeneficiaryClick() {
        // Also clears any error left from an earlier request.
        _uiState.value = _uiState.value?.copy(route = Route.AddBeneficiary, error = null)
    }

    fun verifyBeneficiaryDetails(request: VerifyBeneficiaryRequest) {
        launchServiceCall(::report, { verifyBeneficiaryUseCase.verifyBeneficiary(request) }) {
            // Only the account owner's name is kept, and it is null when the response has no data.
            _uiState.value = _uiState.value?.copy(route = Route.Verify(it.data?.accountOwnerName))
        }
    }

    fun deleteBeneficiaryDetails(mobile: String?, beneficiaryId: String?, otp: String?, otpRefId: String?, type: String?) {
        launchServiceCall(::report, { deleteBeneficiaryUseCase.deleteBeneficiary(mobile, beneficiaryId, otp, otpRefId, type) }) {
            // The server's message travels inside the route for the screen to show.
            _uiState.value = _uiState.value?.copy(route = Route.Delete(it.message))
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
