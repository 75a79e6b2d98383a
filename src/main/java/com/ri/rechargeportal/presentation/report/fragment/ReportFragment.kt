/*
 * Lists the reports the signed-in user may open and starts the chosen report's screen. The view
 * model fills its UI state with the allowed reports as soon as it is created. onViewCreated puts
 * this layout inside the base fragment's view, observes that state and gives each list to the
 * adapter. A tap goes from the adapter to openReport, which maps the report to an activity class
 * and hands that class to the base class.
 */
package com.ri.rechargeportal.presentation.report.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.ri.rechargeportal.presentation.accountledger.AccountLedgerActivity
import com.ri.rechargeportal.databinding.FragmentReportBinding
import com.ri.rechargeportal.presentation.base.BaseFragment
import com.ri.rechargeportal.presentation.report.activity.CashDepositReportActivity
import com.ri.rechargeportal.presentation.report.activity.DMTKYCReportActivity
import com.ri.rechargeportal.presentation.report.activity.DMTReportActivity
import com.ri.rechargeportal.presentation.report.activity.MATMReportActivity
import com.ri.rechargeportal.presentation.report.activity.MarginReportActivity
import com.ri.rechargeportal.presentation.report.activity.PaymentReportActivity
import com.ri.rechargeportal.presentation.report.activity.PayoutReportActivity
import com.ri.rechargeportal.presentation.report.activity.RechargeReportActivity
import com.ri.rechargeportal.presentation.report.activity.TodaySummaryReportActivity
import com.ri.rechargeportal.presentation.report.activity.WalletExchangeReportActivity
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel
import com.ri.rechargeportal.presentation.users.adapter.SelectListAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel.Report
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The drawer's report tab: the reports the user can open, each starting its report screen.
 */
class ReportFragment : BaseFragment() {

    private val viewModel: ReportFragmentViewModel by viewModel()
    private var binding: FragmentReportBinding? = null
    /**
     * Lazy, so it is built on first use in onViewCreated; each row is labelled with the report's
     * title, and a click goes to openReport.
     */
    private val adapter by lazy { SelectListAdapter<Report>({ it.title }) { openReport(it) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated without a parent and then added to the base layout's detail container, so this
        // screen's content sits inside the base fragment's view.
        binding = FragmentReportBinding.inflate(layoutInflater)
        getBaseBinding()?.detailContainer?.addView(binding?.root)
        // Pull to refresh is turned off for this screen, because the list is built from stored
        // preferences rather than fetched.
        getBaseBinding()?.swipeToRefresh?.isEnabled = false
        binding?.rvReportRecycler?.adapter = adapter
        // Bound to the view lifecycle, so the observer stops with the view and a recreated view
        // receives the latest state again.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            handleLoading(uiState.loading)
            adapter.submitList(uiState.reports)
        }
    }

    private fun openReport(report: Report) {
        // The when is an expression that covers every Report constant, so a new constant fails to
        // compile until it is mapped to a screen here.
        val screen: Class<out Activity> = when (report) {
            Report.RECHARGE -> RechargeReportActivity::class.java
            Report.TODAY_SUMMARY -> TodaySummaryReportActivity::class.java
            Report.PAYMENT -> PaymentReportActivity::class.java
            Report.WALLET_EXCHANGE -> WalletExchangeReportActivity::class.java
            Report.MARGIN -> MarginReportActivity::class.java
            Report.PAYOUT -> PayoutReportActivity::class.java
            Report.DMT -> DMTReportActivity::class.java
            Report.DMT_KYC -> DMTKYCReportActivity::class.java
            Report.MATM -> MATMReportActivity::class.java
            Report.CASH_DEPOSIT -> CashDepositReportActivity::class.java
            Report.ACCOUNT_LEDGER -> AccountLedgerActivity::class.java
        }
        handleRedirection(screen)
    }

    /**
     * Dropping the binding lets the destroyed view's objects be released while the fragment itself
     * lives on.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
