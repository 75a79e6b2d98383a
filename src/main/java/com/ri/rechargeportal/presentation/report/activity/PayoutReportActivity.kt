/*
 * Runs the payout report screen: the user picks a from-date and a to-date, Search asks the view
 * model for the first page, and scrolling to the bottom asks for further pages. Both requests use
 * the text in the date fields, not the stored Calendars. Two LiveData streams drive the view: one
 * carries loading, errors, navigation and the paging footer, the other carries the result list.
 * The two date pickers share selectedFromDate, selectedToDate and isToDateManuallySelected, so
 * that the to-date is never before the from-date and never beyond the from-date's month or today.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPayoutReportBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.payout.PayoutReportAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.PayoutReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.PayoutReportActivityViewModel.PayoutReportUiState
import com.ri.rechargeportal.presentation.report.viewmodel.PayoutReportActivityViewModel.Route
import com.ri.rechargeportal.presentation.report.viewmodel.PayoutReportActivityViewModel.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min

class PayoutReportActivity : BaseActivity() {

    private lateinit var binding: ActivityPayoutReportBinding
    private val viewModel: PayoutReportActivityViewModel by viewModel()

    private val adapter by lazy { PayoutReportAdapter() }

    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * Becomes true only when the user picks in the to-date picker. While false, each new from-date
     * overwrites the to-date with its computed maximum. While true, the user's to-date is kept
     * unless it falls out of range.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPayoutReportBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Swipe-to-refresh is turned off, so new data comes only from Search and from scrolling.
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.payoutReportUiState.observe(this) { handlePayoutReportUiState(it) }
    }

    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        // The footer follows isLoadingMore, so the paging spinner shows only while the view model
        // reports a next-page load.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handlePayoutReportUiState(uiState: PayoutReportUiState) {
        val list = uiState.list
        // A null list means no search has produced results yet, so the filter panel is shown. A
        // non-null list, even an empty one, hides the filter and shows either the rows or the
        // not-found text.
        if (list != null) {
            binding.rvPayoutReportRecycler.isVisible = !list.isNullOrEmpty()
            binding.tvNotFound.isVisible = list.isNullOrEmpty()
            binding.clFilter.hide()
            adapter.submitList(list)
        } else {
            binding.clFilter.visible()
            binding.rvPayoutReportRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(route: Route?) {
        route?.let {
            when (it) {
                Route.DashboardActivity -> handleAnimationBack(DashboardActivity())
            }
            // The route is reported back as handled once it has been acted on.
            viewModel.onRouted()
        }
    }

    private fun setupRecyclerView() {
        binding.rvPayoutReportRecycler.adapter = adapter
        binding.rvPayoutReportRecycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    val visibleItemCount = it.childCount
                    val totalItemCount = it.itemCount
                    val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
                    // Reached the end of the list: request the next page
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        val fromDate = binding.etFromDate.text.toString().trim()
                        val toDate = binding.etToDate.text.toString().trim()
                        viewModel.getPayoutReport(fromDate, toDate)
                    }
                }
            }
        })
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.payout_report)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.btnSearch.setOnClickListener {
            val fromDate = binding.etFromDate.text.toString().trim()
            val toDate = binding.etToDate.text.toString().trim()
            // Search uses getInitialPayoutReport, while scrolling uses getPayoutReport.
            viewModel.getInitialPayoutReport(fromDate, toDate)
        }
    }

    /**
     * Both fields show today, and today is stored as the from-date, so the to-date picker opens
     * from it.
     */
    private fun setDefaultDates() {
        // selectedToDate stays null here, so the first to-date picker opens on the computed
        // maximum.
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance()
        val formattedToday = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(today.time)
        binding.etFromDate.setText(formattedToday)
        binding.etToDate.setText(formattedToday)
    }

    // Latest allowed to-date: end of the from-date's month, capped at today
    private fun calculateMaxToDate(fromDate: Calendar): Calendar {
        val today = Calendar.getInstance()
        // When the from-date is in the current month, today is never after that month's end, so
        // min returns today at the current time. For example, a from-date of 5 March with today 20
        // March gives 20 March. For an earlier month, a from-date of 10 Jan gives 31 Jan with the
        // from-date's time of day.
        return if (fromDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && fromDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            val endOfFromMonth = (fromDate.clone() as Calendar).apply { set(Calendar.DATE, getActualMaximum(Calendar.DATE)) }
            Calendar.getInstance().apply { timeInMillis = min(today.timeInMillis, endOfFromMonth.timeInMillis) }
        } else {
            Calendar.getInstance().apply { timeInMillis = fromDate.timeInMillis }.apply { set(Calendar.DATE, fromDate.getActualMaximum(Calendar.DATE)) }
        }
    }

    private fun showFromDatePicker() {
        val calendar = selectedFromDate ?: Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, { _, year, month, day ->
            val fromSelectedCal = Calendar.getInstance().apply { clear(); set(year, month, day) }
            selectedFromDate = fromSelectedCal
            // Calendar months are zero-based, hence month + 1. The pattern matches the dd-MM-yyyy
            // text set by setDefaultDates.
            binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))

            val newMaxToDate = calculateMaxToDate(fromSelectedCal)
            // A to-date the user picked survives a new from-date only if it lies within the
            // from-date and the new maximum. Otherwise it is replaced and the flag is reset.
            if (isToDateManuallySelected && (selectedToDate?.before(selectedFromDate) == true || selectedToDate?.after(newMaxToDate) == true)) {
                selectedToDate = newMaxToDate
                binding.etToDate.setText(String.format("%02d-%02d-%04d", newMaxToDate.get(Calendar.DATE), newMaxToDate.get(Calendar.MONTH) + 1, newMaxToDate.get(Calendar.YEAR)))
                isToDateManuallySelected = false
            } else if (!isToDateManuallySelected) {
                selectedToDate = newMaxToDate
                binding.etToDate.setText(String.format("%02d-%02d-%04d", newMaxToDate.get(Calendar.DATE), newMaxToDate.get(Calendar.MONTH) + 1, newMaxToDate.get(Calendar.YEAR)))
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        // The from-date can be picked up to today and no further.
        datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    private fun showToDatePicker() {
        // setDefaultDates always sets a from-date in onCreate, so the toast branch is reached only
        // if that value were ever cleared.
        val fromSelectedCal = selectedFromDate ?: run {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }
        val newMaxToDate = calculateMaxToDate(fromSelectedCal)
        // The picker opens on the stored to-date when it is still in range, and otherwise on the
        // maximum.
        val toDateToShow = selectedToDate?.takeIf { !it.before(fromSelectedCal) && !it.after(newMaxToDate) } ?: newMaxToDate

        val datePickerDialog = toDateToShow?.let {
            DatePickerDialog(this, { _, year, month, day ->
                val toDateSelectedCal = Calendar.getInstance().apply { clear(); set(year, month, day) }
                selectedToDate = toDateSelectedCal
                binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                // Marks the to-date as the user's own, so later from-date picks keep it when it is
                // still valid.
                isToDateManuallySelected = true
            }, it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DATE))
        }

        fromSelectedCal?.let {
            // The picker's range runs from the from-date at midnight to the value set below, which
            // keeps the selectable to-dates within the same limits that showFromDatePicker
            // enforces.
            datePickerDialog?.datePicker?.minDate = it.timeInMillis
        }
        newMaxToDate?.let {
            datePickerDialog?.datePicker?.maxDate = it.timeInMillis
        }
        datePickerDialog?.show()
    }
}
