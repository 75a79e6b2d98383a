/*
 * Shows the cashback report screen. The activity inflates its layout into the base activity's
 * container and observes the view model's UiState. On every emission it redraws the dates, the
 * total, the list and the empty notice. Tapping a date opens a picker seeded from the shown text,
 * and the picked day goes back to the view model, which reloads and emits a new state. Tapping a
 * row may open a scratch card, depending on the build's cashback flow setting.
 */
package com.ri.rechargeportal.b2cModule.presentation.cashback.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ri.rechargeportal.BuildConfig
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.cashback.adapter.CashBackAdapter
import com.ri.rechargeportal.b2cModule.presentation.cashback.viewmodel.CashBackReportActivityViewModel
import com.ri.rechargeportal.databinding.ActivityCashBackReportBinding
import com.ri.rechargeportal.domain.refer.model.CashBackItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.custom.ScratchCardDialogFailedFragment
import com.ri.rechargeportal.presentation.custom.ScratchCardDialogFragment
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The cashback earned between two dates. With the scratch-card flow, tapping an entry reveals its
 * amount on a scratch card (the "better luck" card when it won nothing).
 */
class CashBackReportActivity : BaseActivity() {

    private lateinit var binding: ActivityCashBackReportBinding
    private val viewModel: CashBackReportActivityViewModel by viewModel()
    /**
     * Built lazily so the row click can reach showScratchCard on this activity. It is attached to
     * the list in onCreate.
     */
    private val adapter by lazy { CashBackAdapter { showScratchCard(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCashBackReportBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh is turned off. A new report is asked for through the date pickers
        // instead.
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.cashback_report)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.rvCashBackRecycler.adapter = adapter
        binding.tvFromDate.setOnClickListener { pickDate(binding.tvFromDate, from = true) }
        binding.tvToDate.setOnClickListener { pickDate(binding.tvToDate, from = false) }
        viewModel.uiState.observe(this, ::handleUiState)
    }

    private fun handleUiState(uiState: CashBackReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        // The error string goes to the base dialog as it stands, and it may be null.
        showErrorDialog(uiState.error)
        binding.tvFromDate.text = uiState.fromDate
        binding.tvToDate.text = uiState.toDate
        binding.tvTotal.text = getString(R.string.cashback_total, uiState.total)
        // The notice shows both when the list is null (a failed call or nothing loaded yet) and
        // when it is empty.
        binding.tvNotFound.visibility = if (uiState.items.isNullOrEmpty()) View.VISIBLE else View.GONE
        adapter.submitList(uiState.items)
    }

    /** The picked day replaces one end of the range and the report is asked again. */
    private fun pickDate(view: TextView, from: Boolean) {
        // Expects the text in the view model's yyyy-MM-dd form, split into year, month and day.
        // Text in any other shape makes the parse or the destructuring throw. The month is passed
        // to the picker less one, because the picker counts months from zero.
        val (year, month, day) = view.text.split("-").map { it.toInt() }
        DatePickerDialog(this, { _, y, m, d ->
            val date = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)
            // Without a current state there is no other end of the range to pair with, so the pick
            // is dropped.
            val state = viewModel.uiState.value ?: return@DatePickerDialog
            // Only the picked end changes, and the other end comes from the latest state. The view
            // model refuses a range whose from date is after its to date.
            if (from) viewModel.getCashBackReport(date, state.toDate) else viewModel.getCashBackReport(state.fromDate, date)
        }, year, month - 1, day).show()
    }

    private fun showScratchCard(item: CashBackItem) {
        // Rows react to a tap only when the build's cashback flow is the scratch card one.
        if (BuildConfig.CashbackFlow != "ScratchCard") return
        // A missing or non-numeric amount counts as 0.0 and gets the failed card. For example,
        // "12.50" shows the win card, while "0" or "abc" shows the failed one.
        val amount = item.amount?.toDoubleOrNull() ?: 0.0
        val dialog = if (amount > 0) ScratchCardDialogFragment.newInstance(getString(R.string.you_won, item.amount))
        else ScratchCardDialogFailedFragment.newInstance(getString(R.string.better_luck_next_time))
        dialog.show(supportFragmentManager, "ScratchCard")
    }
}
