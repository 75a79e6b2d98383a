/*
 * Shows a filterable, paged report of cash deposits. The user picks a user, a From and To date,
 * and a status, and the search button asks CashDepositReportActivityViewModel for the first page;
 * scrolling to the last row asks it for the next page using whatever the fields hold at that
 * moment. Two LiveData streams drive the screen: one carries loading, errors, navigation and the
 * paging spinner, and the other carries the list, which swaps the filter form for the results. The
 * date pickers keep the To Date inside the From Date's month and never past today, and they
 * remember whether the user picked the To Date so a new From Date can keep that choice.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityCashDepositReportBinding
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.CashDepositTransactionReceiptActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.cashDeposit.CashDepositReportAdapter
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForCashDepositReport
import com.ri.rechargeportal.presentation.report.viewmodel.CashDepositReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CashDepositReportActivity : BaseActivity() {

    private lateinit var binding: ActivityCashDepositReportBinding
    private val viewModel: CashDepositReportActivityViewModel by viewModel()

    /**
     * Calendar for the chosen From Date, at midnight once picked. setDefaultDates sets it to the
     * current moment, so it is not null after onCreate.
     */
    private var selectedFromDate: Calendar? = null
    /**
     * Null until a picker sets it; while null, the To picker opens at the cap worked out from the
     * From Date.
     */
    private var selectedToDate: Calendar? = null
    /**
     * True only after the user picks a To Date, and cleared when a new From Date recomputes it.
     * showFromDatePicker reads it to decide whether a still-valid manual choice may stay.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen's own layout is inflated into the base activity's detail container rather
        // than set as the content view.
        binding = ActivityCashDepositReportBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is turned off, so the report reloads only through
        // search and scroll paging.
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.cashDepositReportUiState.observe(this) { handleCashDepositReportUiState(it) }
    }

    private fun handleUiState(uiState: CashDepositReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        // The footer spinner follows isLoadingMore, kept apart from the full-screen loading flag
        // handled above.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handleCashDepositReportUiState(uiState: CashDepositReportActivityViewModel.CashDepositReportUiState) {
        val cashDepositReportList = uiState.list
        // A null list brings the filter form back. Any list, even an empty one, hides the form and
        // shows either the rows or the not-found text.
        if (cashDepositReportList != null) {
            binding.rvCashDepositReportRecycler.isVisible = !cashDepositReportList.isEmpty()
            binding.tvNotFound.isVisible = cashDepositReportList.isEmpty()
            binding.clFilter.hide()
            adapter.submitList(cashDepositReportList)
        } else {
            binding.clFilter.visible()
            binding.rvCashDepositReportRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(uiState: CashDepositReportActivityViewModel.UiState) {
        uiState.route?.let { route ->
            when (route) {
                CashDepositReportActivityViewModel.Route.DashboardActivity -> {
                    // Goes back to the dashboard, then tells the view model the route was handled.
                    handleAnimationBack(DashboardActivity())
                    viewModel.onRouted()
                }
            }
        }
    }

    /**
     * Built on first use, in setupRecyclerView or in handleUiState, whichever runs first. Row
     * clicks are forwarded to this activity's own handlers.
     */
    private val adapter: CashDepositReportAdapter by lazy {
        CashDepositReportAdapter(
            object : CashDepositReportAdapter.OnTransactionClickListener {
                override fun onMarginClick(item: CashDepositReportDataItem, view: View) {
                    marginClick(item, view)
                }

                override fun onReceiptButtonClick(item: CashDepositReportDataItem) {
                    this@CashDepositReportActivity.onReceiptButtonClick(item)
                }
            },
            preferenceHelper
        )
    }

    private fun setupRecyclerView() {
        binding.rvCashDepositReportRecycler.adapter = adapter
        binding.rvCashDepositReportRecycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The safe cast means paging is simply skipped if the list ever uses a layout
                // manager of another kind.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItemPosition = it.findFirstVisibleItemPosition()

                    // Fires once the last row is on screen. For example, 10 items with 4 visible
                    // and the first at position 6 gives 4 + 6 >= 10. The firstVisibleItemPosition
                    // >= 0 check stops it on an empty list, where that position is -1. It can fire
                    // on every scroll event while the end stays visible.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // Paging reads the fields as they are now, not as they were at the last
                        // search.
                        val fromDate = binding.etFromDate.text.toString().trim()
                        val toDate = binding.etToDate.text.toString().trim()
                        val status = binding.etStatus.text.toString().trim()
                        viewModel.getCashDepositReport(fromDate, toDate, selectedUserID, status)
                    }
                }
            }
        })
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.cash_report)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }
        // Clearing the field leaves selectedUserID as it was. The search button then replaces it
        // because the field text is empty.
        binding.ivClearUser.setOnClickListener {
            binding.ivClearUser.hide()
            binding.etUser.setText("")
        }

        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etStatus.setOnClickListener { openStatusList() }

        binding.btnSearch.setOnClickListener {
            if (binding.etUser.text.toString().trim().isEmpty())
                // With no user chosen, the report is requested for the logged-in user's stored id.
                selectedUserID = preferenceHelper.getStoredUserId()
            val fromDate = binding.etFromDate.text.toString().trim()
            val toDate = binding.etToDate.text.toString().trim()
            val status = binding.etStatus.text.toString().trim()

            viewModel.getInitialCashDepositReport(fromDate, toDate, selectedUserID, status)
        }
    }

    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        // Same day-month-year layout that the date pickers write, so both fields share one text
        // format.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val todayStr = sdf.format(Date())
        binding.etFromDate.setText(todayStr)
        binding.etToDate.setText(todayStr)
    }

    private fun marginClick(item: CashDepositReportDataItem, view: View) {
        // Find views within the clicked item view
        val clMargins = view.findViewById<ConstraintLayout>(R.id.clMargins)
        val tvFirmName = view.findViewById<AppCompatTextView>(R.id.tvFirmName)
        val tvMargin = view.findViewById<AppCompatTextView>(R.id.tvMargin)
        val tvParentName1 = view.findViewById<AppCompatTextView>(R.id.tvParentName1)
        val tvParentMargin1 = view.findViewById<AppCompatTextView>(R.id.tvParentMargin1)
        val tvParentName2 = view.findViewById<AppCompatTextView>(R.id.tvParentName2)
        val tvParentMargin2 = view.findViewById<AppCompatTextView>(R.id.tvParentMargin2)
        val btnMargin = view.findViewById<AppCompatTextView>(R.id.btnMargin)

        // The row's user type decides which margin field is shown as the row's own margin.
        val role = item.usertype
        // Each click flips the expandable margin panel inside the clicked row view only.
        val wasMarginsVisible = clMargins.isVisible
        clMargins.isVisible = !wasMarginsVisible

        // The tint is chosen from the state before the flip: light gray when collapsing, the blue
        // tint when expanding.
        btnMargin.backgroundTintList = ContextCompat.getColorStateList(
            view.context,
            if (wasMarginsVisible) R.color.light_gray else R.color.Pattens_Blue
        )

        // The label is swapped by comparing its current text, so it flips together with the panel.
        if (btnMargin.text.toString().trim() == getString(R.string.see_more)) {
            btnMargin.text = getString(R.string.see_less)
        } else {
            btnMargin.text = getString(R.string.see_more)
        }

        fun showParent1() {
            // A parent row is shown only when its name is present. Its margin text is set only
            // when a parent type is also present.
            if (!item.parentName1.isNullOrEmpty()) {
                tvParentName1.text = item.parentName1
                tvParentName1.visible()
                tvParentMargin1.visible()
                if (!item.parentType1.isNullOrEmpty()) {
                    // Picks the margin field that matches the parent's type; any unlisted type
                    // falls back to apiMargin.
                    val p1MarginString = when (item.parentType1) {
                        "Retailer" -> item.retailerMargin
                        "Distributor" -> item.distributorMargin
                        "MasterDistributor" -> item.masterDistributorMargin
                        else -> item.apiMargin
                    }
                    tvParentMargin1.text = p1MarginString
                }
            } else {
                tvParentName1.hide()
                tvParentMargin1.hide()
            }
        }

        fun showParent2() {
            if (!item.parentName2.isNullOrEmpty()) {
                tvParentName2.text = item.parentName2
                tvParentName2.visible()
                tvParentMargin2.visible()
                if (!item.parentType2.isNullOrEmpty()) {
                    val p2MarginString = when (item.parentType2) {
                        "Retailer" -> item.retailerMargin
                        "Distributor" -> item.distributorMargin
                        "MasterDistributor" -> item.masterDistributorMargin
                        else -> item.apiMargin
                    }
                    tvParentMargin2.text = p2MarginString
                }
            } else {
                tvParentName2.hide()
                tvParentMargin2.hide()
            }
        }

        // Only Distributor and Retailer rows fill the two parent rows; MasterDistributor and every
        // other type set just the firm name and their own margin.
        when (role) {
            "MasterDistributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.masterDistributorMargin
            }
            "Distributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.distributorMargin
                showParent1()
                showParent2()
            }
            "Retailer" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.retailerMargin
                showParent1()
                showParent2()
            }
            else -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.apiMargin
            }
        }
    }

    private var selectedUserID: String? = null

    /** Open the UsersDialogForCashDepositReport dialog and handle the selected user */
    private fun openUsersDialog() {
        // The callback stores the picked user's id for the search and shows the firm name, with
        // the clear icon.
        val usersDialogCommon = UsersDialogForCashDepositReport() { selectedUser ->
            // Use the selected user data
            selectedUserID = selectedUser.id
            binding.etUser.setText(selectedUser.firmName)
            binding.ivClearUser.visible()
        }
        usersDialogCommon.show(supportFragmentManager, "UsersDialog")
    }

    /** Show the status options in a popup list below the status field */
    private fun openStatusList() {
        // The chosen label is sent to the view model as plain text, ALL included.
        val statusList = listOf("ALL", "Success", "Failure", "Refunded", "Pending")
        val popup = ListPopupWindow(this@CashDepositReportActivity)
        val adapter = ArrayAdapter(
            this@CashDepositReportActivity,
            android.R.layout.simple_list_item_1,
            statusList
        )

        popup.apply {
            anchorView = binding.etStatus
            setAdapter(adapter)
            // The popup matches the field's width and, being modal, takes touches until a status
            // is picked or it is dismissed.
            width = binding.etStatus.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                val selectedStatus = statusList[position]
                binding.etStatus.setText(selectedStatus)
                dismiss()
            }
        }
        popup.show()

    }

    /** Calculate the maximum date for datepicker */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        // In the current month the cap is today, never beyond the month end; for an earlier month
        // it is that month's last day. For example, a From Date of the 10th of an earlier 30-day
        // month gives the 30th, keeping the From Date's time of day.
        val today = Calendar.getInstance()
        val maxToDate = Calendar.getInstance()

        // Check if 'from' date is in the current month
        if (from.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            from.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        ) {
            // If in current month, max date is current date
            val lastDayOfMonth = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // today is already inside the same month, so the minOf normally returns today, with
            // its present time.
            maxToDate.timeInMillis = minOf(today.timeInMillis, lastDayOfMonth.timeInMillis)
        } else {
            // If in past month, max date is last day of that month
            maxToDate.timeInMillis = from.timeInMillis
            // getActualMaximum handles month length, for example 28 or 29 for February.
            maxToDate.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return maxToDate
    }

    private fun onReceiptButtonClick(item: CashDepositReportDataItem) {
        val intent = Intent(this, CashDepositTransactionReceiptActivity::class.java)
        // The receipt screen gets the deposit id and a marker saying it was opened from this
        // report.
        intent.putExtra("CASH_DEPOSIT_ID", item.cashDepositID)
        intent.putExtra("trackClick", "FROM_CASH_DEPOSIT_REPORT")
        startActivityWithAnimation(intent)
    }

    /** Start the activity with a slide animation */
    private fun startActivityWithAnimation(intent: Intent) {
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in, R.anim.slide_out
        )
        startActivity(intent, options.toBundle())
    }

    /** Show the DatePicker when the user clicks on the From Date field */
    private fun showFromDatePicker() {
        val currentDate = Calendar.getInstance() // Current Calendar
        // The dialog opens on the stored From Date; the current date is a fallback when none is
        // stored.
        val currentSelectedFromDate = selectedFromDate ?: currentDate // Use current date if not selected

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                val newSelectedFromDate = Calendar.getInstance().apply {
                    // clear() resets the time fields, so the new date sits at midnight and before
                    // or after checks compare whole days.
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }

                selectedFromDate = newSelectedFromDate
                binding.etFromDate.setText("%02d-%02d-%04d".format(dayOfMonth, month + 1, year))

                // The To cap is recalculated for the new From Date's month.
                val newMaxToDate = selectedFromDate?.let { calculateMaxToDate(it) }

                // If "To Date" was manually selected, check if it's still within the range
                if (isToDateManuallySelected) {
                    // A manually picked To Date survives only if it still lies between the new
                    // From Date and its cap. Picked dates are at midnight, so both checks compare
                    // calendar days.
                    val shouldKeepToDate =
                        selectedToDate?.let { it ->
                            !(it.before(selectedFromDate) || it.after(newMaxToDate))
                        } ?: false
                    // This returns from the listener lambda only, leaving the To field and the
                    // flag untouched.
                    if (shouldKeepToDate) return@DatePickerDialog
                }

                // Otherwise recalculate "To Date" from the new "From Date"
                selectedToDate = newMaxToDate

                // The To field takes the cap, in the same dd-MM-yyyy layout as the From field.
                binding.etToDate.setText(
                    "%02d-%02d-%04d".format(
                        selectedToDate?.get(Calendar.DAY_OF_MONTH),
                        selectedToDate?.get(Calendar.MONTH)?.plus(1),
                        selectedToDate?.get(Calendar.YEAR)
                    )
                )
                // The To Date is now computed rather than picked, so a later From change may
                // replace it again.
                isToDateManuallySelected = false
            },
            currentSelectedFromDate.get(Calendar.YEAR),
            currentSelectedFromDate.get(Calendar.MONTH),
            currentSelectedFromDate.get(Calendar.DAY_OF_MONTH)
        )

        // Disable future dates
        datePickerDialog.datePicker.maxDate = currentDate.timeInMillis
        datePickerDialog.show()
    }

    /** Show the DatePicker when the user clicks on the To Date field */
    private fun showToDatePicker() {
        // The default dates also store today as selectedFromDate, so this is null only when no
        // From Date is stored.
        if (selectedFromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        // The Elvis fallback only satisfies the type; the check above has already returned on
        // null.
        val currentSelectedFromDate = selectedFromDate ?: Calendar.getInstance()
        // The cap depends on the stored From Date, so it changes whenever a new From Date is
        // picked.
        val maxToDate = calculateMaxToDate(currentSelectedFromDate)

        // With no stored To Date, the picker starts at the cap.
        val currentSelectedToDate = selectedToDate ?: maxToDate

        // Ensure selectedToDate is within valid range
        val validSelectedToDate =
            if (currentSelectedToDate.before(selectedFromDate) || currentSelectedToDate.after(
                    maxToDate
                )
            ) {
                maxToDate // Reset to the maximum possible date
            } else {
                currentSelectedToDate
            }

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                selectedToDate = Calendar.getInstance().apply {
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }
                binding.etToDate.setText("%02d-%02d-%04d".format(dayOfMonth, month + 1, year))
                // Marks the To Date as chosen by hand, so a later From change keeps it while it
                // stays in range.
                isToDateManuallySelected = true
            },
            validSelectedToDate.get(Calendar.YEAR),
            validSelectedToDate.get(Calendar.MONTH),
            validSelectedToDate.get(Calendar.DAY_OF_MONTH)
        )

        // The picker shows no days before the From Date or after the cap. The fallback of 0L
        // applies only when no From Date is stored.
        datePickerDialog.datePicker.minDate = selectedFromDate?.timeInMillis ?: 0L
        datePickerDialog.datePicker.maxDate = maxToDate.timeInMillis

        datePickerDialog.show()
    }
}
