/*
 * Backs the credit-ledger screen. getUsers fills users for the user picker through
 * loadKhataBookUsers, and getCreditLedger fetches one user's entries for a date range into
 * UiState.list. Every change copies the single UiState, so loading, error, list and route live
 * side by side. A non-null list means results are on screen, which is how onBackClick chooses
 * between showing the form again and leaving. After acting on a route the screen calls onRouted,
 * so the same route is not acted on again.
 */
package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.khatabook.model.CreditLedgerItem
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.khatabook.usecase.GetCreditLedgerUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import kotlinx.coroutines.launch

class KhataBookCreditLedgerActivityViewModel(
    private val usersUseCase: GetKhataBookUsersUseCase,
    private val creditLedgerUseCase: GetCreditLedgerUseCase
) : ViewModel() {

    /** [list] stays null until a search answers. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val list: List<CreditLedgerItem>? = null
    )

    sealed class Route {
        data object DashboardActivity : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Kept apart from UiState and set only when the load succeeds; a refusal or failure leaves the
     * last list in place and reports through UiState.error.
     */
    private val _users = MutableLiveData<List<KhataBookUsersItem>>()
    val users: LiveData<List<KhataBookUsersItem>> = _users

    /** A ledger is one user's: without a picked user nothing is asked. */
    fun getCreditLedger(fromDate: String, toDate: String, userId: String?) {
        // A null or empty id stops here with an error and no loading flag. The dates are not
        // checked and are passed on as given.
        if (userId.isNullOrEmpty()) {
            _uiState.value = _uiState.value?.copy(error = "Please select a user")
            return
        }
        viewModelScope.launch {
            // Clears any earlier error, such as "Please select a user", before the request starts.
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = creditLedgerUseCase.getCreditLedger(fromDate, toDate, userId)
                // Only the exact status "Success" counts. On any other status the list is not
                // touched, so results from an earlier search stay.
                _uiState.value = if (result.status == "Success") {
                    _uiState.value?.copy(loading = false, list = result.list)
                } else {
                    _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                // The error becomes e.message, which can be null.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** From the results, back shows the filter form again; from the form it leaves the screen. */
    fun onBackClick() {
        // Example: after a search, list is non-null, so back sets it to null and the form shows
        // again. A second back finds null and sets the dashboard route.
        _uiState.value = if (_uiState.value?.list != null) {
            _uiState.value?.copy(list = null, error = null)
        } else {
            _uiState.value?.copy(route = Route.DashboardActivity, error = null)
        }
    }

    /**
     * Clears the route so a later emission of the same state does not navigate again.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    fun getUsers() = loadKhataBookUsers(usersUseCase, _users) { _uiState.value = _uiState.value?.copy(error = it) }
}
