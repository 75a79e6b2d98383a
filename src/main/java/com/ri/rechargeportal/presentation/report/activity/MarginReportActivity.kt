/*
 * Shows a margin report screen where the user picks a from date, a to date and optionally an
 * operator. The search button asks the view model for the first page, and scrolling to the end of
 * the list asks for more pages with the same filters. Two LiveData streams drive the view: one
 * carries loading, errors, navigation and the paging footer, and the other carries the report
 * list, whose presence swaps the filter panel for the results. The date pickers keep the to date
 * inside the from date's month and never later than today, and they track whether the user chose
 * the to date by hand.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMarginReportBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.marginReport.MarginReportsAdapter
import com.ri.rechargeportal.presentation.report.dialog.OperatorDialog
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel.MarginReportsUiState
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel.Route
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MarginReportActivity : BaseActivity() {
    private val viewModel: MarginReportActivityViewModel by viewModel()
    private lateinit var binding : ActivityMarginReportBinding
    /**
     * Set to now by setDefaultDates and to midnight of the picked day by the from picker, while
     * selectedToDate stays null until a picker sets it.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    private val adapter by lazy { MarginReportsAdapter() }
    /**
     * Null means no operator is chosen; the search button turns null or empty into an empty string
     * before calling the view model.
     */
    private var selectedOperatorID: String? = null
    /**
     * Set only by the to picker's callback and cleared whenever the from picker overwrites the to
     * date, so a hand-picked to date survives a from change only while it is still in range.
     */
    private var isToDateManuallySelected = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMarginReportBinding.inflate(layoutInflater)
        // The screen's layout goes inside the base activity's container, so the base header area
        // and refresh wrapper stay around it.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.marginReportsUiState.observe(this, ::handleMarginReportsUiState)
    }

    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        // The paging footer follows isLoadingMore on every UI state update, independent of the
        // list state.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handleMarginReportsUiState(uiState: MarginReportsUiState) {
        //For MarginReports
        with(uiState) {
            when {
                // A non-null list, even an empty one, means a search has returned, so the filter
                // panel hides and either the rows or the not-found text shows; a null list brings
                // the filter panel back and hides both.
                list != null -> {
                    binding.rvMarginReportRecycler.visibility =
                        if (list.isEmpty()) View.GONE else View.VISIBLE
                    binding.tvNotFound.visibility =
                        if (list.isNotEmpty()) View.GONE else View.VISIBLE
                    binding.clFilter.hide()
                    adapter.submitList(list)
                }

                else -> {
                    binding.clFilter.visible()
                    binding.rvMarginReportRecycler.hide()
                    binding.tvNotFound.hide()
                }
            }
        }
    }


    private fun handleRoute(route: Route?) {
        when (route) {
            Route.DashboardActivity -> {
                handleAnimationBack(DashboardActivity())
                // The view model is told once navigation has started.
                viewModel.onRouted()
            }

            // No pending route means nothing to do.
            null -> Unit
        }
    }

    private fun setupRecyclerView(){
        binding.rvMarginReportRecycler.adapter = adapter
        binding.rvMarginReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // Paging only works with a LinearLayoutManager; with any other layout manager the
                // listener returns at once.
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val visibleItemCount = lm.childCount
                val totalItemCount = lm.itemCount
                val firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
                // Example: 10 visible children starting at position 40 in a 50-item list gives 40
                // + 10 >= 50, so a load is requested; the >= 0 check skips the -1 returned when no
                // item is visible. This fires on each scroll callback while the end is in view.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Filters are read back from the text fields rather than from the stored
                    // Calendars, so the next page uses whatever the fields show now.
                    viewModel.getMarginReport(binding.etFromDate.text.toString().trim(),binding.etToDate.text.toString().trim(), selectedOperatorID)
                }
            }
        })
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Margin_Report)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
           viewModel.onBackClick()
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
           onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(activity = NotificationActivity())
        }

        binding.etOperator.setOnClickListener {
            openOperatorDialog()
        }

        binding.ivClearOperator.setOnClickListener {
            binding.ivClearOperator.hide()
            binding.etOperator.setText("")
            // Clearing resets the ID to null, which the search button then sends as an empty
            // string.
            selectedOperatorID = null
        }

        binding.etFromDate.setOnClickListener{
            showFromDatePicker()
        }

        binding.etToDate.setOnClickListener{
            showToDatePicker()
        }
        binding.btnSearch.setOnClickListener {
            // Null and empty both become "", so the view model always receives a non-null operator
            // ID from a search.
            if(selectedOperatorID.isNullOrEmpty())
                selectedOperatorID=""
            viewModel.getInitialMarginReports(binding.etFromDate.text.toString().trim(), binding.etToDate.text.toString().trim(), selectedOperatorID)
        }
    }

    private fun setDefaultDates() {
        // Storing now as the from date lets the to picker open without a from date being picked
        // first; its time of day is kept until a from date is picked.
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance().time
        // dd-MM-yyyy matches the %02d-%02d-%04d strings the pickers write, so the fields keep one
        // format.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val defaultFromDate = sdf.format(today)
        val defaultToDate = sdf.format(today)

        binding.etFromDate.setText(defaultFromDate)
        binding.etToDate.setText(defaultToDate)
    }

    private fun openOperatorDialog() {
        OperatorDialog { selectedOperator ->
            selectedOperatorID = selectedOperator.id
            binding.etOperator.setText(selectedOperator.name)
            binding.ivClearOperator.visible()
        }.show(supportFragmentManager, "OperatorDialog")
    }

    /**
     * Returns the latest allowed to date. Example with today on 14 March: a from date of 3 March
     * gives min(31 March, now) = 14 March, while a from date of 10 January gives 31 January. A
     * February from date in a leap year gives 29 February.
     */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val todayCal = Calendar.getInstance()
        val maxToCalendar = Calendar.getInstance()

        val isSameMonth = from.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
        val isSameYear = from.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)

        if (isSameMonth && isSameYear) {
            // Case 1: From Date is current month and year
            val endOfCurrentMonth = Calendar.getInstance().apply {
                // Copying from's millis before setting the day keeps from's year, month and time
                // of day.
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // Taking the earlier timestamp keeps future days of the current month out of range.
            val endTimestamp = minOf(todayCal.timeInMillis, endOfCurrentMonth.timeInMillis)
            maxToCalendar.timeInMillis = endTimestamp
        } else {
            // Case 2: From Date is previous month or earlier
            maxToCalendar.timeInMillis = from.timeInMillis
            maxToCalendar.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return maxToCalendar
    }

    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        // The dialog opens on the last picked from date, or on today if there is none.
        val initialDate = selectedFromDate ?: today

        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                val fromDate = Calendar.getInstance()
                // clear() zeroes the time fields, so the from date is midnight and day comparisons
                // with the to date are not skewed by time of day.
                fromDate.clear()
                fromDate.set(Calendar.YEAR, year)
                fromDate.set(Calendar.MONTH, month)
                fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                selectedFromDate = fromDate

                // The picker's month is zero-based, hence month + 1.
                val formattedDate = String.format("%02d-%02d-%04d", dayOfMonth, month + 1, year)
                binding.etFromDate.setText(formattedDate)

                val newMaxToDate = selectedFromDate?.let {
                    calculateMaxToDate(it)
                }

                // Example: with a hand-picked to date of 20 February, moving from to 10 February
                // keeps it, while moving from to 25 February resets the to date to the end of
                // February.
                if (isToDateManuallySelected &&
                    selectedToDate != null &&
                    !selectedToDate!!.before(selectedFromDate) &&
                    !selectedToDate!!.after(newMaxToDate)
                ) {
                    // Keep manually selected To Date
                    return@DatePickerDialog
                }

                // Else auto-update To Date
                selectedToDate = newMaxToDate
                // newMaxToDate is not null here because selectedFromDate was assigned just above;
                // the safe calls only satisfy the nullable type.
                val toFormatted = String.format(
                    "%02d-%02d-%04d",
                    newMaxToDate?.get(Calendar.DAY_OF_MONTH),
                    newMaxToDate?.get(Calendar.MONTH)?.plus(1),
                    newMaxToDate?.get(Calendar.YEAR)
                )
                binding.etToDate.setText(toFormatted)

                // An auto-filled to date counts as automatic, so the next from change may
                // overwrite it.
                isToDateManuallySelected = false // Reset after auto-sync

            },
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // The from date can be no later than the current moment.
            datePicker.maxDate = today.timeInMillis
        }.show()
    }

    private fun showToDatePicker() {
        // Get selected From Date
        val fromDate = selectedFromDate
        // The default dates also store today as selectedFromDate, so this is null only when no
        // From Date is stored.
        if (fromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        // Compute maxToDate
        val maxToDate = calculateMaxToDate(fromDate)

        // Use saved To Date if it lies within range, otherwise default to maxToDate
        val toDate = selectedToDate?.takeIf { !it.before(fromDate) && !it.after(maxToDate) }
            ?: Calendar.getInstance().apply {
                // The starting date is a separate Calendar holding maxToDate's time.
                time = maxToDate.time
            }

        // Show Picker
        DatePickerDialog(
            this,
            { _, year, month, day ->
                val calSelected = Calendar.getInstance()
                // The to date is stored at midnight, matching the from picker's dates.
                calSelected.clear()
                calSelected.set(Calendar.YEAR, year)
                calSelected.set(Calendar.MONTH, month)
                calSelected.set(Calendar.DAY_OF_MONTH, day)
                selectedToDate = calSelected

                val formatted = String.format("%02d-%02d-%04d", day, month + 1, year)
                binding.etToDate.setText(formatted)

                // Mark this as manually changed
                isToDateManuallySelected = true
            },
            toDate.get(Calendar.YEAR),
            toDate.get(Calendar.MONTH),
            toDate.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // The picker only offers days from the from date through the computed maximum.
            datePicker.minDate = fromDate.timeInMillis
            datePicker.maxDate = maxToDate.timeInMillis
            show()
        }
    }

}
