/*
 * Shows a report of wallet balance exchanges. The user picks a From date, a To date and a transfer
 * direction, then searches. Search asks the ViewModel for the first page, and scrolling to the end
 * asks for the next page using the same field texts. The date pickers keep the To date within the
 * From date's month and never past today. One LiveData drives loading, errors, navigation and the
 * paging footer, and the other swaps the filter form for the result list.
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
import com.ri.rechargeportal.databinding.ActivityWalletExchangeReportBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.balanceExchangeReport.BalanceExchangeReportAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.WalletExchangeReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WalletExchangeReportActivity : BaseActivity() {

    private lateinit var binding: ActivityWalletExchangeReportBinding
    private val viewModel: WalletExchangeReportActivityViewModel by viewModel()

    /**
     * Set to today by setDefaultDates and to local midnight of the picked day by the From picker,
     * whose clear() removes the time of day.
     */
    private var selectedFromDate: Calendar? = null
    /**
     * Null until the From or To picker sets it, so the To picker falls back to calculateMaxToDate
     * while it is null.
     */
    private var selectedToDate: Calendar? = null

    private val adapter by lazy { BalanceExchangeReportAdapter() }
    /**
     * True only after the user picks in the To picker. While it is false, every From pick
     * overwrites the To date with the computed limit.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletExchangeReportBinding.inflate(layoutInflater)
        // The screen's layout is added inside the base activity's container rather than set as the
        // content view. Pull-to-refresh is turned off because paging is done by scrolling.
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        // Fills both date fields before anything is observed, so a search sent right away already
        // has valid dates.
        setDefaultDates()

        viewModel.uiState.observe(this) {
            handleUiState(it)
        }

        viewModel.balanceExchangeUiState.observe(this) {
            handleBalanceExchangeUiState(it)
        }
    }

    private fun handleUiState(uiState: WalletExchangeReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        // Drives the adapter's footer from isLoadingMore, separately from the full-screen loading
        // flag passed to handleLoading.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handleBalanceExchangeUiState(uiState: WalletExchangeReportActivityViewModel.BalanceExchangeUiState) {

        // A null list means no search result yet: the filter form is shown and the results are
        // hidden. A non-null list hides the form and shows either the rows or the not-found text,
        // so an empty list shows only the not-found text.
        uiState.list?.let { list ->

            binding.rvWalletExchangeReportRecycler.isVisible = list.isNotEmpty()
            binding.tvNotFound.isVisible = list.isEmpty()

            binding.clFilter.hide()
            adapter.submitList(list)

        } ?: run {
            binding.clFilter.visible()
            binding.rvWalletExchangeReportRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(route: WalletExchangeReportActivityViewModel.Route?) {
        route?.let {
            when (it) {
                WalletExchangeReportActivityViewModel.Route.DashboardActivity -> {
                    handleAnimationBack(DashboardActivity())
                    // Tells the ViewModel the route has been acted on, after the navigation call.
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvWalletExchangeReportRecycler.adapter = adapter
        binding.rvWalletExchangeReportRecycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.let { lm ->
                    val visibleItemCount = lm.childCount
                    val totalItemCount = lm.itemCount
                    val pastVisibleItems = lm.findFirstVisibleItemPosition()

                    // This is true once the last item is on screen. For example, with 10 items,
                    // first visible index 4 and 6 children, 4 + 6 >= 10 asks for more. The check
                    // runs on every scroll callback while the end stays visible.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out. With
                        // an empty list, 0 + -1 >= 0 would otherwise start a page request.
                        if (pastVisibleItems >= 0) {
                            var transactionType = binding.etBalanceType.text.toString().trim()

                            // This must match both the map in the search button handler and the
                            // labels in openBalanceTypeList. Text that matches no label, including
                            // an empty field, is sent unchanged.
                            transactionType = when (transactionType) {
                                "Main -> Utility" -> "Recharge_Utility"
                                "Utility -> Main" -> "Utility_Recharge"
                                "AEPS -> Main" -> "AEPS_Recharge"
                                "AEPS -> Utility" -> "AEPS_Utility"
                                else -> transactionType
                            }

                            viewModel.getBalanceExchangeReport(
                                binding.etFromDate.text.toString().trim(),
                                binding.etToDate.text.toString().trim(),
                                transactionType
                            )
                        }
                    }
                }
            }
        })
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.Wallet_Exchange_Report)
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etBalanceType.setOnClickListener { openBalanceTypeList() }

        binding.btnSearch.setOnClickListener {
            var transactionType = binding.etBalanceType.text.toString().trim()
            // Convert UI display text to API key
            transactionType = when (transactionType) {
                "Main -> Utility" -> "Recharge_Utility"
                "Utility -> Main" -> "Utility_Recharge"
                "AEPS -> Main" -> "AEPS_Recharge"
                "AEPS -> Utility" -> "AEPS_Utility"
                else -> transactionType
            }

            // Sends the raw dd-MM-yyyy field texts and starts a new result set. The scroll
            // listener sends the same three values to getBalanceExchangeReport for the following
            // pages.
            viewModel.getInitialBalanceExchangeReportsData(
                binding.etFromDate.text.toString().trim(),
                binding.etToDate.text.toString().trim(),
                transactionType
            )
        }
    }

    /**
     * Today is stored as the From date, so the To picker opens from it. The dd-MM-yyyy pattern
     * matches the pickers' %02d-%02d-%04d output.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val todayString = dateFormat.format(today)
        binding.etFromDate.setText(todayString)
        binding.etToDate.setText(todayString)
    }

    private fun openBalanceTypeList() {
        val items = mutableListOf("Main -> Utility", "Utility -> Main")
        // The two AEPS directions are offered only when the stored flag equals "Yes" exactly. Any
        // other value, including a missing one, leaves just the two Main/Utility options.
        if (preferenceHelper.storedShowAEPSBal == "Yes") {
            items.add("AEPS -> Main")
            items.add("AEPS -> Utility")
        }

        val popup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        popup.anchorView = binding.etBalanceType
        popup.setAdapter(adapter)
        popup.width = binding.etBalanceType.width
        popup.isModal = true

        // Only the label text is stored. It is turned into an API key later, when a search or page
        // request reads the field.
        popup.setOnItemClickListener { _, _, position, _ ->
            binding.etBalanceType.setText(items[position])
            popup.dismiss()
        }
        popup.show()
    }

    // Latest allowed To date: end of the From date's month, capped at today
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val maxEndDate = Calendar.getInstance()

        // Matching the month alone is not enough, because the same month in another year must take
        // the other branch.
        val isSameMonth =
            from.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    from.get(Calendar.YEAR) == today.get(Calendar.YEAR)

        if (isSameMonth) {
            val endOfMonth = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // Inside the current month the limit is the earlier of today and month end. For
            // example, From 05-05 with today 20-05 gives 20-05, not 31-05.
            maxEndDate.timeInMillis = minOf(today.timeInMillis, endOfMonth.timeInMillis)
        } else {
            // For an earlier month the limit is that month's last day, using getActualMaximum. For
            // example, From 10-02 in a leap year gives 29-02. The time of day is copied from the
            // From date.
            maxEndDate.timeInMillis = from.timeInMillis
            maxEndDate.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return maxEndDate
    }

    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val defaultDate = selectedFromDate ?: today

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->

                val newSelectedFromDate = Calendar.getInstance()
                newSelectedFromDate.clear()
                newSelectedFromDate.set(Calendar.YEAR, year)
                newSelectedFromDate.set(Calendar.MONTH, month)
                newSelectedFromDate.set(Calendar.DAY_OF_MONTH, day)
                selectedFromDate = newSelectedFromDate

                val fromDateStr = String.format("%02d-%02d-%04d", day, month + 1, year)
                binding.etFromDate.setText(fromDateStr)

                val toDateLimit = selectedFromDate?.let { calculateMaxToDate(it) }

                // The To date is reset to the limit if it was never picked by hand, is missing, is
                // before the new From date, or is past the new limit. For example, a manual To of
                // 15-04 survives a new From of 10-04 but becomes 30-04 after a From of 20-04.
                // After a reset, the To date counts as automatic again.
                if (!isToDateManuallySelected ||
                    selectedToDate == null ||
                    selectedToDate!!.before(selectedFromDate) ||
                    selectedToDate!!.after(toDateLimit)
                ) {
                    selectedToDate = toDateLimit
                    val toDateStr = String.format(
                        "%02d-%02d-%04d",
                        toDateLimit?.get(Calendar.DAY_OF_MONTH),
                        toDateLimit?.get(Calendar.MONTH)?.plus(1),
                        toDateLimit?.get(Calendar.YEAR)
                    )
                    binding.etToDate.setText(toDateStr)
                    isToDateManuallySelected = false
                }
            },
            defaultDate.get(Calendar.YEAR),
            defaultDate.get(Calendar.MONTH),
            defaultDate.get(Calendar.DAY_OF_MONTH)
        )

        // From dates cannot be in the future, so calculateMaxToDate never receives a month after
        // today's.
        datePickerDialog.datePicker.maxDate = today.timeInMillis
        datePickerDialog.show()
    }

    private fun showToDatePicker() {
        val fromDate = selectedFromDate
        // The From date is set in setDefaultDates, so this toast shows only if that state is null.
        if (fromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        val maxDate = calculateMaxToDate(fromDate)
        // A stored To date outside [From, limit] is not offered. The picker opens on the limit
        // instead, because the bounds set below would reject that date.
        val defaultDate = if (selectedToDate == null || selectedToDate!!.before(fromDate)
            || selectedToDate!!.after(maxDate)
        ) maxDate else selectedToDate

        val datePickerDialog = defaultDate?.let {
            DatePickerDialog(
                this,
                { _, year, month, day ->
                    val newToDate = Calendar.getInstance()
                    newToDate.clear()
                    newToDate.set(Calendar.YEAR, year)
                    newToDate.set(Calendar.MONTH, month)
                    newToDate.set(Calendar.DAY_OF_MONTH, day)
                    selectedToDate = newToDate

                    val toDateStr = String.format("%02d-%02d-%04d", day, month + 1, year)
                    binding.etToDate.setText(toDateStr)
                    isToDateManuallySelected = true
                },
                it.get(Calendar.YEAR),
                it.get(Calendar.MONTH),
                it.get(Calendar.DAY_OF_MONTH)
            )
        }

        // The To picker is bounded below by the From date and above by the From month's limit. For
        // example, From 10-03 with today 20-05 allows 10-03 to 31-03.
        datePickerDialog?.datePicker?.minDate = fromDate.timeInMillis
        datePickerDialog?.datePicker?.maxDate = maxDate.timeInMillis
        datePickerDialog?.show()
    }
}
