/*
 * Decides which reports the report tab lists, based on stored service keys and two stored
 * settings, and publishes them as UI state. init fills the state at once, and loadReports can be
 * called again to rebuild it.
 */
package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.datastore.PreferenceHelper

/**
 * The reports the signed-in user can open: the everyday ones always, each service's report only
 * when that service is among the stored dashboard services or settings.
 */
class ReportFragmentViewModel(private val preferenceHelper: PreferenceHelper) : ViewModel() {

    /**
     * Each title is the label the report list shows for that row.
     */
    enum class Report(val title: String) {
        RECHARGE("Recharge Report"), TODAY_SUMMARY("Today Summary"), PAYMENT("Payment Report"),
        WALLET_EXCHANGE("Wallet Exchange Report"), MARGIN("Margin Report"), PAYOUT("Payout Report"),
        DMT("DMT Report"), DMT_KYC("DMT KYC Report"), MATM("MATM Report"), CASH_DEPOSIT("Cash Deposit Report"),
        ACCOUNT_LEDGER("Account Ledger")
    }

    data class UiState(val loading: Boolean = false, val reports: List<Report> = emptyList())

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        loadReports()
    }

    fun loadReports() {
        // A missing services list counts as empty, and each entry's "key" value is read as text.
        val keys = preferenceHelper.loadFintechServicesList().orEmpty().map { it["key"].toString() }
        val dmt = "DMT1" in keys || "DMT2" in keys
        // The list order is the display order, and listOfNotNull drops each report whose condition
        // fails. For example, keys DMT2 and MATM with both settings off give the five fixed
        // reports plus DMT, DMT KYC and MATM.
        _uiState.value = UiState(reports = listOfNotNull(
            Report.RECHARGE, Report.TODAY_SUMMARY, Report.ACCOUNT_LEDGER, Report.PAYMENT, Report.WALLET_EXCHANGE,
            Report.MARGIN.takeIf { preferenceHelper.storedShowMyMarginRefSMyM },
            Report.PAYOUT.takeIf { preferenceHelper.getStoredMoveToBankRef() == "Yes" },
            Report.DMT.takeIf { dmt }, Report.DMT_KYC.takeIf { dmt },
            Report.MATM.takeIf { "MATM" in keys },
            Report.CASH_DEPOSIT.takeIf { "CASH_DEPOSIT1" in keys }
        ))
    }
}
