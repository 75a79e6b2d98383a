/*
 * Shows a paged DMT KYC report that the user filters by user, date range, sender mobile number and
 * DMT type. The search button asks the view model for the first page, and scrolling to the end of
 * the list asks for the next one, each time built from the filter fields' current text. Two
 * LiveData streams drive the screen: one for loading, errors, routes and the loading footer, and
 * one for the list itself. A null list keeps the filter panel on screen, while a non-null list
 * hides it. The date pickers share the selected calendars and a flag, so the to-date stays within
 * the from-date's month and never passes today.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDmtkycreportBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.dmt.DMTKYCReportAdapter
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForDMTKYCReport
import com.ri.rechargeportal.presentation.report.viewmodel.DMTKYCReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DMTKYCReportActivity : BaseActivity() {
    private lateinit var binding: ActivityDmtkycreportBinding
    /**
     * Null until a user is picked in the dialog, or until a search runs with an empty user field
     * and the stored user id is filled in.
     */
    private var selectedUserID: String? = null
    /**
     * Set to the current moment by setDefaultDates, then to midnight of whatever day the
     * from-picker returns.
     */
    private var selectedFromDate: Calendar? = null
    /**
     * Stays null until the to-picker sets it or the from-picker fills in a default.
     */
    private var selectedToDate: Calendar? = null
    /**
     * True only after the user picks in the to-picker, and reset to false when the from-picker
     * replaces the to-date.
     */
    private var isToDateManuallySelected = false
    private val viewModel: DMTKYCReportActivityViewModel by viewModel()
    /**
     * The value sent as the request type. When the type field holds neither known label, the
     * previous value is kept, so the request falls back to "DMT2".
     */
    private var selectDMTType: String? = "DMT2"

    private val adapter: DMTKYCReportAdapter by lazy { DMTKYCReportAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDmtkycreportBinding.inflate(layoutInflater)
        // The report layout is placed inside the base activity's container, and pull-to-refresh is
        // turned off for this screen.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false


        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()
        // Observers are attached after the views and adapter are ready, so the first emission can
        // update them.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.dmtKYCReportUiState.observe(this) { handleDMTKYCReportUiState(it) }
    }

    private fun handleUiState(uiState: DMTKYCReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        // Shows a footer row while the view model reports that another page is loading.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handleDMTKYCReportUiState(uiState: DMTKYCReportActivityViewModel.DMTKYCReportUiState) {
        // A non-null list means a search has run: the filter panel hides and either the rows or
        // the not-found text appear. A null list restores the filter panel.
        uiState.list?.let { payoutList ->
            binding.rvDMTKYCReportRecycler.isVisible = payoutList.isNotEmpty()
            binding.tvNotFound.isVisible = payoutList.isEmpty()
            hide(binding.clFilter)
            adapter.submitList(payoutList)
        } ?: run {
            visible(binding.clFilter)
            hide(binding.rvDMTKYCReportRecycler)
            hide(binding.tvNotFound)
        }
    }

    private fun handleRoute(uiState: DMTKYCReportActivityViewModel.UiState) {
        uiState.route?.let {
            when (it) {
                DMTKYCReportActivityViewModel.Route.DashboardActivity -> {
                    handleAnimationBack(DashboardActivity())
                }
            }
            // Called after navigating, to tell the view model the route was handled.
            viewModel.onRouted()
        }
    }

    private fun setupRecyclerView() {
        binding.rvDMTKYCReportRecycler.adapter = adapter

        // Loads the next page once the end of the list is reached
        binding.rvDMTKYCReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Paging only works with a LinearLayoutManager; with any other layout manager the
                // listener does nothing.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Example: with 10 rows visible starting at position 40 of 50, 10 + 40 >= 50 and a
                // load is triggered. Position -1, which an empty list gives, is excluded. Every
                // scroll event at the end triggers the check again.
                val shouldLoadMore = visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0

                if (shouldLoadMore) {
                    // Filters are read from the fields at scroll time, so anything edited since
                    // the search also applies to later pages.
                    val fromDate = binding.etFromDate.text.toString().trim()
                    val toDate = binding.etToDate.text.toString().trim()
                    val sender = binding.etSenderMobileNumber.text.toString().trim()

                    // Maps the displayed type to the value sent with the request
                    val dmtType = binding.etDMTType.text.toString().trim()
                    // Same label-to-type mapping as the search button; keep the two in step.
                    when (dmtType) {
                        "DMR1" -> selectDMTType = "DMT1"
                        "IMWLT" -> selectDMTType = "DMT2"
                    }
                    // Continuation request. Only the search button calls getInitialDMTKYCReport.
                    viewModel.getDMTKYCReport(
                        fromDate = fromDate,
                        toDate = toDate,
                        userId = selectedUserID,
                        consumerNumber = sender,
                        type = selectDMTType
                    )
                }
            }
        })

    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.dmt_kyc_report)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        // Clears only the shown name. selectedUserID keeps the old value until the next search,
        // which replaces it with the stored user id because the field is now empty.
        binding.ivClearUser.setOnClickListener {
            hide(binding.ivClearUser)
            binding.etUser.setText("")
        }
        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etDMTType.setOnClickListener { openDMTTypeList() }
        binding.btnSearch.setOnClickListener {

            // With no user chosen, the report is requested for the logged-in user's stored id.
            if (binding.etUser.text.toString().trim().isEmpty()) {
                selectedUserID = preferenceHelper.storedUserId
            }
            val fromDate = binding.etFromDate.text.toString().trim()
            val toDate = binding.etToDate.text.toString().trim()
            val sender = binding.etSenderMobileNumber.text.toString().trim()

            val dmtType = binding.etDMTType.text.toString().trim()
            when (dmtType) {
                "DMR1" -> selectDMTType = "DMT1"
                "IMWLT" -> selectDMTType = "DMT2"
            }
            viewModel.getInitialDMTKYCReport(
                fromDate = fromDate,
                toDate = toDate,
                userId = selectedUserID,
                consumerNumber = sender,
                type = selectDMTType
            )
        }
    }

    /**
     * Both fields show today as dd-MM-yyyy, the same layout the pickers write. selectedToDate
     * stays null, so the to-picker computes its own default.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()

        val todayDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

        val formattedDate = todayDateFormat.format(Date())
        binding.etFromDate.setText(formattedDate)
        binding.etToDate.setText(formattedDate)

    }

    private fun openUsersDialog() {

        // The callback stores the chosen id, shows the firm name and reveals the clear icon.
        val usersDialog = UsersDialogForDMTKYCReport { selectUser ->
            selectedUserID = selectUser.id
            binding.etUser.setText(selectUser.firmName)
            visible(binding.ivClearUser)
        }
        usersDialog.show(supportFragmentManager, "UsersDialog")
    }

    private fun openDMTTypeList() {

        // These are display labels; the search and paging code map them to "DMT1" and "DMT2".
        val dmtTypeList = listOf("DMR1", "IMWLT")
        val listPopupWindow = ListPopupWindow(this)
        val dmtTypeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, dmtTypeList)
        listPopupWindow.apply {
            setAnchorView(binding.etDMTType)
            setAdapter(dmtTypeAdapter)
            width = binding.etDMTType.width
            isModal = true
            // Only the field text changes here; selectDMTType is updated when a request is built.
            setOnItemClickListener { _, _, position, _ ->
                val selectedItem = dmtTypeList[position]
                binding.etDMTType.setText(selectedItem)
                dismiss()
            }
            show()
        }
    }

    // The to-date is limited to the end of the from-date's month, or to today if that month is the current one
    private fun calculateMaxToDate(from: Calendar): Calendar {
        // Example: with today as 15 March, a from-date of 3 March gives min(15 March, 31 March) =
        // 15 March, and a from-date of 10 January of the same year gives 31 January.
        val today = Calendar.getInstance()
        return if (from.get(Calendar.MONTH) == today.get(Calendar.MONTH) && from.get(Calendar.YEAR) == today.get(
                Calendar.YEAR
            )
        ) {
            val lastDayOfMonth = Calendar.getInstance().apply {
                // Copies the from-date's instant and then moves to the month's last day, keeping
                // the time of day.
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            Calendar.getInstance().apply {
                timeInMillis = minOf(today.timeInMillis, lastDayOfMonth.timeInMillis)
            }
        } else {
            Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
            }
        }
    }

    private fun showFromDatePicker() {

        val today = Calendar.getInstance()
        // The picker opens on the last chosen from-date, or on today.
        val previousCal = selectedFromDate ?: today

        DatePickerDialog(
            this,
            { _, year, month, day ->
                selectedFromDate = Calendar.getInstance().apply {
                    // clear() zeroes the time fields, so before/after comparisons work on midnight
                    // of the picked day.
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }

                // Calendar months are zero-based, hence month + 1 in the text.
                binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }

                // The to-date is replaced when the user never picked it, when it is unset, or when
                // it falls outside [from, max]. Example: to 20 Feb and a new from of 5 March gives
                // 31 March, or today if that comes first.
                val shouldSetDefault = !isToDateManuallySelected
                        || selectedToDate == null
                        || (selectedToDate?.before(selectedFromDate) == true)
                        || (selectedToDate?.after(maxToDate) == true)

                if (shouldSetDefault) {
                    selectedToDate = maxToDate
                    binding.etToDate.setText(
                        String.format(
                            "%02d-%02d-%04d",
                            maxToDate?.get(Calendar.DAY_OF_MONTH),
                            maxToDate?.let { it.get(Calendar.MONTH) + 1

                            },
                            maxToDate?.get(Calendar.YEAR)
                        )
                    )
                // Runs only inside the reset branch, so a to-date the user picked that is still
                // valid keeps its flag.
                isToDateManuallySelected = false
                }

            },
            previousCal.get(Calendar.YEAR),
            previousCal.get(Calendar.MONTH),
            previousCal.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // A from-date cannot be after today.
            datePicker.maxDate = today.timeInMillis
        }.show()
    }

    private fun showToDatePicker() {
        // setDefaultDates also stores today as selectedFromDate, so the toast shows only when no
        // from-date is stored.
        val fromDate = selectedFromDate ?: run {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }
        // Example: with from 3 March and a stored to-date of 10 April, 10 April is past the
        // maximum, so the picker opens on the maximum instead.
        val maxDate = calculateMaxToDate(fromDate)
        val dateToShow = selectedToDate?.let {
            if (it.before(fromDate) || it.after(maxDate)) null else it
        } ?: maxDate

        DatePickerDialog(
            this,
            { _, year, month, day ->
                selectedToDate = Calendar.getInstance().apply {
                    // Zeroed time, as in the from-picker, keeps comparisons with the from-date
                    // consistent.
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }
                binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                // Marks the to-date as user-chosen, so later from-date changes keep it while it
                // stays in range.
                isToDateManuallySelected = true
            },
            dateToShow.get(Calendar.YEAR),
            dateToShow.get(Calendar.MONTH),
            dateToShow.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Limits picking to the range from the from-date up to the computed maximum.
            datePicker.minDate = fromDate.timeInMillis
            datePicker.maxDate = maxDate.timeInMillis
        }.show()
    }

}
