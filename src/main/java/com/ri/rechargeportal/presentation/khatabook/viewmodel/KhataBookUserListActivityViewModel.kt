/*
 * Shows the KhataBook users and runs three credit actions on them. The full list loads once at
 * creation into allUsers. Search text, user type and sort order are each kept in their own field,
 * and applyFilters rebuilds the shown list from allUsers every time, so the three combine in any
 * call order. The give-credit, repayment and change-limit forms each validate into their own error
 * state. When no field has an error, each calls submit, which reports loading, error and a
 * one-shot message through UiState. A successful action leaves allUsers as it was.
 */
package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.khatabook.usecase.GetChangeCreditLimitUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetGiveCreditUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetRepaymentUseCase
import com.ri.rechargeportal.domain.users.model.ActionResult
import kotlinx.coroutines.launch

class KhataBookUserListActivityViewModel(
    private val usersUseCase: GetKhataBookUsersUseCase,
    private val giveCreditUseCase: GetGiveCreditUseCase,
    private val repaymentUseCase: GetRepaymentUseCase,
    private val changeCreditLimitUseCase: GetChangeCreditLimitUseCase
) : ViewModel() {

    /** [users] is the list as shown: searched, filtered by user type and sorted. [message] lasts one emission. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val users: List<KhataBookUsersItem>? = null
    )

    /**
     * Each field is a string resource id, or null when that field is fine. The all-null default is
     * what the submit check compares against.
     */
    data class GiveCreditUiState(
        val balanceTypeErrorMessage: Int? = null,
        val amountErrorMessage: Int? = null,
        val upFrontMarginErrorMessage: Int? = null,
        val remarkErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null
    )

    data class RePaymentUiState(
        val amountErrorMessage: Int? = null,
        val remarkErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null
    )

    data class ChangeCreditLimitUiState(
        val amountErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null
    )

    /**
     * NONE holds only until the first sortByOutstanding call; after that the order switches
     * between DESC and ASC.
     */
    enum class SortOrder { NONE, ASC, DESC }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Carries the same list as UiState.users, emitted on its own.
     */
    private val _filteredUsers = MutableLiveData<List<KhataBookUsersItem>>()
    val filteredUsers: LiveData<List<KhataBookUsersItem>> = _filteredUsers

    private val _giveCreditUiState = MutableLiveData(GiveCreditUiState())
    val giveCreditUiState: LiveData<GiveCreditUiState> = _giveCreditUiState

    private val _rePaymentUiState = MutableLiveData(RePaymentUiState())
    val rePaymentUiState: LiveData<RePaymentUiState> = _rePaymentUiState

    private val _changeCreditLimitUiState = MutableLiveData(ChangeCreditLimitUiState())
    val changeCreditLimitUiState: LiveData<ChangeCreditLimitUiState> = _changeCreditLimitUiState

    /**
     * Readable from outside, changed only by sortByOutstanding.
     */
    var currentSortOrder = SortOrder.NONE
        private set
    /**
     * The unfiltered users from the last successful load. It is empty before that and is never
     * changed by search or sort.
     */
    private var allUsers: List<KhataBookUsersItem> = emptyList()
    /**
     * Stored trimmed by searchUsers. Empty means no text filter.
     */
    private var query = ""
    private var userType = "All"

    /**
     * Starts the load on creation, so the screen need not call getKhataBookUsers first.
     */
    init {
        getKhataBookUsers()
    }

    fun getKhataBookUsers() {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = usersUseCase.getUsers()
                // On success, applyFilters runs the current search, type and sort on the new list,
                // so the user's choices survive a reload.
                if (result.status == "Success") {
                    allUsers = result.users
                    _uiState.value = _uiState.value?.copy(loading = false)
                    applyFilters()
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun searchUsers(text: String) {
        // Example: "  9876 " is stored as "9876".
        query = text.trim()
        applyFilters()
    }

    /** "All", "Distributor" (the portal's "Reseller") or "Retailer". */
    fun setUserType(type: String) {
        userType = type
        applyFilters()
    }

    /** Toggles the order by outstanding balance: the first call sorts highest first. */
    fun sortByOutstanding() {
        // Trace: NONE becomes DESC, then ASC, then DESC again.
        currentSortOrder = if (currentSortOrder == SortOrder.DESC) SortOrder.ASC else SortOrder.DESC
        applyFilters()
    }

    private fun applyFilters() {
        // The screen's "Distributor" is matched against the users' "Reseller"; any other type,
        // such as "Retailer", is compared as given.
        val portalType = if (userType == "Distributor") "Reseller" else userType
        // The firm name matches case-insensitively and the mobile number as a plain substring.
        // Example: the query "sha" matches the firm "Shah Traders".
        var list = allUsers.filter {
            (userType == "All" || it.userType == portalType) &&
                (query.isEmpty() || it.firmName.contains(query, true) || it.mobileNo.contains(query))
        }
        // A balance that does not parse, such as an empty string, sorts as 0.0.
        val outstanding = { u: KhataBookUsersItem -> u.balanceOutstanding.toDoubleOrNull() ?: 0.0 }
        // Both sorts are stable, so users with equal balances keep the order they had after
        // filtering.
        list = when (currentSortOrder) {
            SortOrder.ASC -> list.sortedBy(outstanding)
            SortOrder.DESC -> list.sortedByDescending(outstanding)
            SortOrder.NONE -> list
        }
        // Every rebuild also clears any error.
        _uiState.value = _uiState.value?.copy(users = list, error = null)
        _filteredUsers.value = list
    }

    fun onGiveCreditSubmitClick(balanceType: String, amount: String, upFrontMargin: String, remark: String, tPin: String, userId: String) {
        // Every field is checked at once, so all missing fields show their errors together.
        val state = GiveCreditUiState(
            balanceTypeErrorMessage = if (balanceType.isEmpty()) R.string.Please_select_balance_type else null,
            amountErrorMessage = if (amount.isEmpty()) R.string.Please_enter_amount else null,
            upFrontMarginErrorMessage = if (upFrontMargin.isEmpty()) R.string.Please_enter_upfront_margin else null,
            remarkErrorMessage = if (remark.isEmpty()) R.string.Please_enter_remark else null,
            tPinErrorMessage = if (tPin.isEmpty()) R.string.Please_enter_valid_pin else null
        )
        _giveCreditUiState.value = state
        // Data-class equality holds only when every error is null. Only then does the request go
        // out.
        if (state == GiveCreditUiState()) {
            submit { giveCreditUseCase.giveCredit(userId, balanceType, amount, upFrontMargin, remark, tPin) }
        }
    }

    fun onRePaymentSubmitClick(amount: String, remark: String, tPin: String, userId: String) {
        val state = RePaymentUiState(
            amountErrorMessage = if (amount.isEmpty()) R.string.Please_enter_amount else null,
            remarkErrorMessage = if (remark.isEmpty()) R.string.Please_enter_remark else null,
            tPinErrorMessage = if (tPin.isEmpty()) R.string.Please_enter_valid_pin else null
        )
        _rePaymentUiState.value = state
        if (state == RePaymentUiState()) submit { repaymentUseCase.repayment(userId, amount, remark, tPin) }
    }

    fun onChangeLimitSubmitClick(newLimit: String, tPin: String, userId: String) {
        val state = ChangeCreditLimitUiState(
            amountErrorMessage = if (newLimit.isEmpty()) R.string.Please_enter_amount else null,
            tPinErrorMessage = if (tPin.isEmpty()) R.string.Please_enter_valid_pin else null
        )
        _changeCreditLimitUiState.value = state
        if (state == ChangeCreditLimitUiState()) submit { changeCreditLimitUseCase.changeCreditLimit(userId, newLimit, tPin) }
    }

    /**
     * Resets all give-credit errors together, whichever field changed.
     */
    fun allCreditErrorTextChange() {
        _giveCreditUiState.value = GiveCreditUiState()
    }

    fun allRePaymentErrorTextChange() {
        _rePaymentUiState.value = RePaymentUiState()
    }

    fun allChangeLimitErrorTextChange() {
        _changeCreditLimitUiState.value = ChangeCreditLimitUiState()
    }

    /**
     * Shared by the three forms: call is the action that was already validated, and its
     * ActionResult decides between message and error.
     */
    private fun submit(call: suspend () -> ActionResult) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = call()
                if (result.status == "Success") {
                    // The message is set and then cleared at once. An observer active at that
                    // moment gets it in one emission, and a later observer sees null, so the
                    // message is not shown twice.
                    _uiState.value = _uiState.value?.copy(loading = false, message = result.message)
                    _uiState.value = _uiState.value?.copy(message = null)
                } else {
                    // On refusal the server's message becomes the error, and loading ends.
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
