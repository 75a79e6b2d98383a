/*
 * Backs the add-auto-credit form. getUsers fills users for the picker, and onSubmitClick validates
 * every field into saveAutoCreditUiState, sending the rule only when all fields are valid. uiState
 * reports loading, the server's error and the one-time success message. Field errors clear only on
 * a new submit or on allErrorTextChange.
 */
package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.khatabook.model.SaveAutoCredit
import com.ri.rechargeportal.domain.khatabook.usecase.GetAddAutoCreditUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import kotlinx.coroutines.launch

class AddAutoCreditActivityViewModel(
    private val usersUseCase: GetKhataBookUsersUseCase,
    private val addAutoCreditUseCase: GetAddAutoCreditUseCase
) : ViewModel() {

    /** [message] lasts one emission. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null
    )

    /**
     * Each field holds a string resource id, or null when that field passed.
     */
    data class SaveAutoCreditUiState(
        val userErrorMessage: Int? = null,
        val typeErrorMessage: Int? = null,
        val balErrorMessage: Int? = null,
        val timeErrorMessage: Int? = null,
        val creditAmountErrorMessage: Int? = null,
        val upFrontErrorMessage: Int? = null,
        val tPinErrorMessage: Int? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _saveAutoCreditUiState = MutableLiveData(SaveAutoCreditUiState())
    val saveAutoCreditUiState: LiveData<SaveAutoCreditUiState> = _saveAutoCreditUiState

    private val _users = MutableLiveData<List<KhataBookUsersItem>>()
    val users: LiveData<List<KhataBookUsersItem>> = _users

    /** [type] is "Time" or "Balance": only the matching one of [time] and [minimumBal] is needed and sent. */
    fun onSubmitClick(creditAmount: String, user: String, selectedUserId: String?, tPin: String, type: String,
                      minimumBal: String, time: String, upFrontMargin: String) {
        val state = SaveAutoCreditUiState(
            userErrorMessage = if (user.isEmpty() || selectedUserId == null) R.string.Please_select_user else null,
            typeErrorMessage = if (type != "Time" && type != "Balance") R.string.Please_select_type else null,
            balErrorMessage = if (type == "Balance" && minimumBal.isEmpty()) R.string.Please_enter_minimum_balance else null,
            timeErrorMessage = if (type == "Time" && time.isEmpty()) R.string.Please_select_time else null,
            creditAmountErrorMessage = if ((creditAmount.toDoubleOrNull() ?: 0.0) <= 0) R.string.Please_enter_amount else null,
            upFrontErrorMessage = if (upFrontMargin.toDoubleOrNull() == null) R.string.Please_enter_upfront_margin else null,
            tPinErrorMessage = if (tPin.length < 4) R.string.Please_enter_valid_pin else null
        )
        _saveAutoCreditUiState.value = state
        // The repeated null check lets selectedUserId be used as a String below; an all-null state
        // already implies it is set.
        if (state != SaveAutoCreditUiState() || selectedUserId == null) return
        // Whichever of minimum balance and time is unused is sent as an empty string.
        val autoCredit = SaveAutoCredit(selectedUserId, type, if (type == "Balance") minimumBal else "",
            if (type == "Time") time else "", creditAmount, upFrontMargin, tPin)
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = addAutoCreditUseCase.addAutoCredit(autoCredit)
                if (result.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, message = result.message)
                    // setValue notifies active observers at once, so they see the message; the
                    // state left behind has none, so an observer attaching later won't show it
                    // again.
                    _uiState.value = _uiState.value?.copy(message = null)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun allErrorTextChange() {
        _saveAutoCreditUiState.value = SaveAutoCreditUiState()
    }

    /**
     * Errors from loading users go into uiState.error.
     */
    fun getUsers() = loadKhataBookUsers(usersUseCase, _users) { _uiState.value = _uiState.value?.copy(error = it) }
}
