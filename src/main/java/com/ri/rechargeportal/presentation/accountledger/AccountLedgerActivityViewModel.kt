/*
 * Holds the account-ledger screen's state and loads ledger entries for a date range and wallet
 * type through the report use case. The previous list stays visible while loading and after a
 * failure, and is replaced only on success. Navigation is signalled through route, and the screen
 * calls onRouted after acting on it.
 */
package com.ri.rechargeportal.presentation.accountledger

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.accountLedger.AccountLedgerItem
import com.ri.rechargeportal.domain.report.usecase.GetAccountLedgerUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AccountLedgerActivityViewModel(
    private val getAccountLedgerUseCase: GetAccountLedgerUseCase
) : ViewModel() {

    /** accountLedgerList stays null (the filters show) until a search answers. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val accountLedgerList: List<AccountLedgerItem>? = null
    )

    sealed class Route {
        object DashboardActivity : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** walletType is Recharge, Utility, AEPS or All. */
    fun getAccountLedger(fromDate: String, toDate: String, walletType: String) {
        val list = _uiState.value?.accountLedgerList
        // Starting from a fresh UiState drops any earlier error and route and keeps only the list.
        _uiState.value = UiState(loading = true, accountLedgerList = list)
        viewModelScope.launch {
            _uiState.value = try {
                val page = getAccountLedgerUseCase.getAccountLedger(ReportFilter(fromDate, toDate, type = walletType))
                // Only the exact status string Success counts. Any other status shows the server's
                // message and keeps the old list.
                if (page.status == "Success") UiState(accountLedgerList = page.items)
                else UiState(error = page.message, accountLedgerList = list)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                UiState(error = e.message ?: "Something went wrong", accountLedgerList = list)
            }
        }
    }

    fun onBackClick() {
        _uiState.value = _uiState.value?.copy(route = Route.DashboardActivity, error = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, error = null)
    }
}
