/*
 * Loads the dashboard's balance figures, today's quick summary and the default settings, and
 * publishes them through three LiveData streams. The init block runs only the settings check and
 * the summary load. The balance is fetched by getMyBalance, either after a settings fetch that
 * succeeds or when the screen calls it. Failures from all three calls write to the same
 * UiState.error, so a later failure replaces an earlier message. The balance row list depends on
 * show-flags that balanceItems reads from PreferenceHelper each time it builds the list.
 */
package com.ri.rechargeportal.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.model.MyBalance
import com.ri.rechargeportal.domain.dashboard.model.MyBalanceItemModel
import com.ri.rechargeportal.domain.dashboard.usecase.GetDefaultSettingsUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetMyBalanceUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetTodayQuickSummaryUseCase
import com.ri.rechargeportal.domain.quickSummary.model.TodayQuickSummaryData
import kotlinx.coroutines.launch

/**
 * Balances, today's quick summary and the default settings that decide which balances show.
 */
class MyBalanceViewModel(
    private val myBalanceUseCase: GetMyBalanceUseCase,
    private val todayQuickSummaryUseCase: GetTodayQuickSummaryUseCase,
    private val defaultSettingsUseCase: GetDefaultSettingsUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    /**
     * loading and error describe the latest call. Each update copies the previous state, so the
     * balance strings from the last success stay in place after a failure.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val mainBal: String? = null,
        val utilityBal: String? = null,
        val aepsBal: String? = null
    )

    /**
     * Holds null until either the stored summary or a server response fills it.
     */
    data class QuickSummaryUiState(val todayQuickSummaryData: TodayQuickSummaryData? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Has no initial value, so observers receive nothing until the first successful balance
     * response.
     */
    private val _balanceItems = MutableLiveData<List<MyBalanceItemModel>>()
    val balanceItems: LiveData<List<MyBalanceItemModel>> = _balanceItems

    private val _quickSummaryUiState = MutableLiveData(QuickSummaryUiState())
    val quickSummaryUiState: LiveData<QuickSummaryUiState> = _quickSummaryUiState

    // The screen asks for the balance itself on every resume.
    init {
        checkAndCallDefaultSettings()
        todayQuickSummary()
    }

    fun getMyBalance() {
        viewModelScope.launch {
            try {
                // Clears any earlier error as the new call starts, so a stale message isn't shown
                // beside the spinner.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val balance = myBalanceUseCase.getMyBalance()
                // The status must match exactly: any other text, including a different case, goes
                // to the else branch with the server's message.
                if (balance.status == "Success") {
                    _uiState.value = _uiState.value?.copy(
                        loading = false, mainBal = balance.mainBal, utilityBal = balance.utilityBal, aepsBal = balance.aepsBal
                    )
                    // Rebuilt on every success, so a change to the stored show-flags appears on
                    // the next balance load.
                    _balanceItems.value = balanceItems(balance)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = balance.message)
                }
            } catch (e: Exception) {
                // Resets loading as well, otherwise the spinner would stay up after a thrown
                // failure.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /**
     * The main balance always comes first; utility and AEPS follow when the stored settings say
     * "Yes", and the outstanding amount when the server sends one.
     */
    private fun balanceItems(balance: MyBalance): List<MyBalanceItemModel> = listOfNotNull(
        MyBalanceItemModel(android.R.drawable.ic_menu_agenda, "Main Balance", balance.mainBal),
        MyBalanceItemModel(android.R.drawable.ic_menu_manage, "Utility Balance", balance.utilityBal)
            .takeIf { preferenceHelper.storedShowUtilityBal == "Yes" },
        MyBalanceItemModel(android.R.drawable.ic_menu_myplaces, "AEPS Balance", balance.aepsBal)
            .takeIf { preferenceHelper.storedShowAEPSBal == "Yes" },
        balance.outstandingBal?.let { MyBalanceItemModel(android.R.drawable.ic_menu_recent_history, "Outstanding", it) }
    )

    /**
     * The settings are fetched when none were stored yet or the stored ones are older than
     * [SETTINGS_MAX_AGE]; new settings may change which balances show, so the balance follows.
     */
    fun checkAndCallDefaultSettings() {
        // A stored time of 0 counts as never fetched. For example, settings stored 10 minutes ago
        // give 600000 < 900000 and return early, while 20 minutes ago gives 1200000 and fetches.
        val lastTime = preferenceHelper.getLastDefaultSettingsTime()
        // On this early return getMyBalance is not called from here, so the balance relies on the
        // screen's own call.
        if (lastTime != 0L && System.currentTimeMillis() - lastTime < SETTINGS_MAX_AGE) return
        viewModelScope.launch {
            try {
                val settings = defaultSettingsUseCase.getDefaultSettings()
                // Only the status and message of the settings result are read here. A failure sets
                // error but leaves loading untouched.
                if (settings.status == "Success") getMyBalance()
                else _uiState.value = _uiState.value?.copy(error = settings.message)
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    /**
     * A summary stored less than 15 minutes ago is shown without a call (PreferenceHelper's rule).
     */
    fun todayQuickSummary() {
        // The cached path publishes synchronously, without launching a coroutine.
        if (preferenceHelper.isQuickSummaryCacheValid()) {
            _quickSummaryUiState.value = QuickSummaryUiState(preferenceHelper.getQuickSummaryData())
            return
        }
        viewModelScope.launch {
            try {
                val summary = todayQuickSummaryUseCase.getTodayQuickSummary()
                // A "Success" response with null data is treated as a failure and its message goes
                // to error.
                if (summary.status == "Success" && summary.data != null) {
                    // Saved before publishing, so a call inside the cache window reads this copy.
                    preferenceHelper.saveQuickSummaryData(summary.data)
                    _quickSummaryUiState.value = QuickSummaryUiState(summary.data)
                } else {
                    // Summary failures are reported through the balance UiState, and the summary
                    // state keeps its previous value.
                    _uiState.value = _uiState.value?.copy(error = summary.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    companion object {
        /**
         * 15 × 60 × 1000 = 900000 ms, which is 15 minutes.
         */
        const val SETTINGS_MAX_AGE = 15 * 60 * 1000L
    }
}
