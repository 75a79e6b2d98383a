/*
 * Shows the user's recharge report. The filter is read from the form fields. The search button
 * starts a fresh report with getInitialRechargeReport, and scrolling to the end asks for more with
 * getRechargeReport, using the same fields. One LiveData drives the loading spinner, errors, the
 * paging footer and the route back to the dashboard. The other switches between the filter form,
 * when there is no list yet, and the results. Row actions arrive through the adapter's listener:
 * opening a complaint or a receipt, repeating a recharge, copying text, and toggling a row's
 * margin panel.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRechargeReportBinding
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.complain.RegisterComplainActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.rechargeReport.RechargeReportAdapter
import com.ri.rechargeportal.presentation.report.dialog.OperatorDialog
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForRechargeReport
import com.ri.rechargeportal.presentation.report.viewmodel.RechargeReportActivityViewModel
import com.ri.rechargeportal.presentation.transactions.TransactionReceiptActivity
import com.ri.rechargeportal.presentation.transactions.repeatRecharge
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Recharges of the user (or one of its users) by dates, operator, status, or by number on any date. */
class RechargeReportActivity : BaseActivity(), RechargeReportAdapter.OnTransactionClickListener {

    /**
     * Set in onCreate before any listener or observer reads it.
     */
    private lateinit var binding: ActivityRechargeReportBinding
    private val viewModel: RechargeReportActivityViewModel by viewModel()
    /**
     * Lazy, so it is first built in setupRecyclerView, after onCreate has begun.
     */
    private val adapter by lazy { RechargeReportAdapter(this, preferenceHelper) }

    /**
     * Ids picked in the user and operator dialogs. Null means that field is not filtered. The
     * clear icons reset them, and filter() reads them on every call.
     */
    private var selectedUserID: String? = null
    private var selectedOperatorID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeReportBinding.inflate(layoutInflater)
        // The screen's layout lives inside the base activity's container, not as the content view.
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh is off here. Lists reload only through the search button and scrolling
        // to the end.
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(R.string.Recharge_Report)
        initClickListeners()
        setupRecyclerView()
        // Both date fields start on today, in the same day-month-year pattern that pickDate
        // writes, so a search can run without picking dates.
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Calendar.getInstance().time)
        binding.etFromDate.setText(today)
        binding.etToDate.setText(today)

        viewModel.uiState.observe(this) { uiState ->
            handleLoading(uiState.loading)
            showErrorDialog(uiState.error)
            adapter.showLoadingFooter(uiState.isLoadingMore)
            // After moving back, onRouted tells the view model that the route was taken.
            if (uiState.route == RechargeReportActivityViewModel.Route.DashboardActivity) {
                handleAnimationBack(DashboardActivity())
                viewModel.onRouted()
            }
        }
        // A null list means no search has run yet, so the form shows. Any list, even an empty one,
        // hides the form and shows either the rows or the not-found text.
        viewModel.rechargeReportUiState.observe(this) { uiState ->
            val list = uiState.list
            if (list != null) {
                binding.rvRechargeReportRecycler.isVisible = list.isNotEmpty()
                binding.tvNotFound.isVisible = list.isEmpty()
                binding.clFilter.hide()
                adapter.submitList(list)
            } else {
                binding.clFilter.visible()
                binding.rvRechargeReportRecycler.hide()
                binding.tvNotFound.hide()
            }
        }
    }

    /**
     * Built from the fields' current text on each call. Paging requests therefore carry whatever
     * the form holds at that moment. The status may be "ALL" or blank, and the number may be
     * blank.
     */
    private fun filter() = ReportFilter(
        fromDate = binding.etFromDate.text.toString().trim(),
        toDate = binding.etToDate.text.toString().trim(),
        userId = selectedUserID,
        status = binding.etStatus.text.toString().trim(),
        operatorId = selectedOperatorID,
        number = binding.etMobileNumber.text.toString().trim()
    )

    private fun setupRecyclerView() {
        binding.rvRechargeReportRecycler.adapter = adapter
        binding.rvRechargeReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                // first is -1 when nothing is laid out, so an empty list never triggers a load.
                // Example: 5 children visible from position 15 of 20 items gives 20 >= 20, so the
                // next page is asked for. This fires on every scroll callback while the end is in
                // view, and itemCount includes the loading footer when it shows.
                if (first >= 0 && layoutManager.childCount + first >= layoutManager.itemCount) {
                    viewModel.getRechargeReport(filter())
                }
            }
        })
    }

    private fun initClickListeners() = with(binding) {
        header.ivBack.setOnClickListener { viewModel.onBackClick() }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        etFromDate.setOnClickListener { pickDate(etFromDate) }
        etToDate.setOnClickListener { pickDate(etToDate) }
        etStatus.setOnClickListener { openStatusList() }
        etUser.setOnClickListener {
            // Stores the picked user's id for the filter, shows its firm name, and reveals the
            // clear icon.
            UsersDialogForRechargeReport { user ->
                selectedUserID = user.id
                etUser.setText(user.firmName)
                ivClearUser.visible()
            }.show(supportFragmentManager, "UsersDialog")
        }
        ivClearUser.setOnClickListener {
            ivClearUser.hide()
            etUser.setText("")
            selectedUserID = null
        }
        etOperator.setOnClickListener {
            // Stores the operator id for the filter and shows its name.
            OperatorDialog { operator ->
                selectedOperatorID = operator.id
                etOperator.setText(operator.name)
                ivClearOperator.visible()
            }.show(supportFragmentManager, "OperatorDialog")
        }
        ivClearOperator.setOnClickListener {
            ivClearOperator.hide()
            etOperator.setText("")
            selectedOperatorID = null
        }
        // The button starts the report over. Scrolling, by contrast, calls getRechargeReport to
        // extend it.
        btnSearch.setOnClickListener { viewModel.getInitialRechargeReport(filter()) }
    }

    private fun pickDate(field: TextInputEditText) {
        val calendar = Calendar.getInstance()
        // The picker's month is zero-based, hence the +1. Day 7 of month index 2 becomes "07-03-"
        // followed by the four-digit year, which matches the pattern used in onCreate.
        DatePickerDialog(this, { _, year, month, day ->
            field.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).apply {
            // The picker opens on today and blocks any later day.
            datePicker.maxDate = calendar.timeInMillis
        }.show()
    }

    private fun openStatusList() {
        // The choice is written into the field as plain text, "ALL" included, and filter() sends
        // it on as it is.
        val statuses = listOf("ALL", "Success", "Failure", "Refunded", "Pending")
        ListPopupWindow(this).apply {
            anchorView = binding.etStatus
            setAdapter(ArrayAdapter(this@RechargeReportActivity, android.R.layout.simple_list_item_1, statuses))
            // Width is taken from the field when the list opens, so the popup lines up under it.
            width = binding.etStatus.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                binding.etStatus.setText(statuses[position])
                dismiss()
            }
        }.show()
    }

    private fun copy(text: String?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // A null text is copied as an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
        showToastMessage(getString(R.string.copied))
    }

    override fun onComplainClick(item: RechargeReportData) {
        // Only an item whose makeComplain is exactly "Yes" opens the complaint form. Any other tap
        // is ignored.
        if (item.makeComplain == "Yes") {
            startActivity(Intent(this, RegisterComplainActivity::class.java).putExtra("rechargeId", item.recentTransactionId))
        }
    }

    /**
     * view is the tapped row. Its margin panel flips on each tap, the margin text falls back to
     * "0" when none is given, and the button label follows the new visibility.
     */
    override fun onMarginClick(item: RechargeReportData, view: View) {
        val margins = view.findViewById<View>(R.id.clMargins)
        margins.isVisible = !margins.isVisible
        view.findViewById<AppCompatTextView>(R.id.tvMargin).text = "Margin : \u20b9${item.margin ?: "0"}"
        view.findViewById<AppCompatTextView>(R.id.btnMargin).text =
            getString(if (margins.isVisible) R.string.see_less else R.string.see_more)
    }

    override fun onReceiptClick(item: RechargeReportData) {
        startActivity(Intent(this, TransactionReceiptActivity::class.java).putExtra("rechargeId", item.recentTransactionId))
    }

    override fun onRepeatClick(item: RechargeReportData) = repeatRecharge(item.operatorName, item.rechargeNumber, item.amount)

    override fun onMobileNumberCopy(item: RechargeReportData) = copy(item.rechargeNumber)

    override fun onOperatorIdCopy(item: RechargeReportData) = copy(item.operatorId)
}
