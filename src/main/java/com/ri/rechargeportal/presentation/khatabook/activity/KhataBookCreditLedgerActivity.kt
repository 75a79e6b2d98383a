/*
 * Builds a credit-ledger report screen that filters by a from-date, a to-date and an optional
 * user. onCreate places the inflated layout inside the base container, then sets up the header,
 * click listeners, list adapter and default dates before it starts observing the ViewModel's
 * uiState. The search button hands the two date texts and the chosen user id to getCreditLedger,
 * and each state emission then drives loading, errors, navigation and the visibility of the list.
 * Both date pickers use calculateMaxToDate, so the to-date stays inside the from-date's month and
 * never passes today when that month is the current one.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityKhataBookCreditLedgerBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.khatabook.adapter.KhataBookCreditLedgerAdapter
import com.ri.rechargeportal.presentation.khatabook.dialog.UsersDialogForCreditLedger
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditLedgerActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class KhataBookCreditLedgerActivity : BaseActivity() {
    private val viewModel: KhataBookCreditLedgerActivityViewModel by viewModel()
    private val adapter by lazy { KhataBookCreditLedgerAdapter() }

    /**
     * Both dates are null until set by setDefaultDates or a picker, and pickers store them with
     * the time cleared to midnight.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * Set to true only by the to-date picker and cleared when the from-date picker overwrites the
     * to-date, so a manual choice survives later from-date changes only while it is still in
     * range.
     */
    private var isToDateManuallySelected = false
    /**
     * Stays null until a user is picked in the dialog, so a search with no user selected sends
     * null.
     */
    private var selectedUserID: String? = null

    private lateinit var binding: ActivityKhataBookCreditLedgerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKhataBookCreditLedgerBinding.inflate(layoutInflater).also {
            baseBinding.detailContainer.addView(it.root)
        }
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
    }

    /**
     * Every emission runs all four handlers, so one state object updates loading, error,
     * navigation and list together.
     */
    private fun handleUiState(uiState: KhataBookCreditLedgerActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleCreditLedgerUiState(uiState)
    }

    // -------- Credit Ledger --------
    private fun handleCreditLedgerUiState(uiState: KhataBookCreditLedgerActivityViewModel.UiState) {
        // A non-null list counts as a search result: the filter form is hidden and the date label
        // is shown, while null brings the form back and hides all result views. An empty list
        // shows tvNotFound instead of the recycler.
        uiState.list?.let {
            binding.rvCreditLedgerRecycler.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNotFound.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE

            binding.clFilter.hide()
            binding.tvDate.visible()
            adapter.submitList(it)

            // The label is built from the date fields' current text, not from anything carried in
            // the state.
            binding.tvDate.text =
                "${binding.etFromDate.text.toString().trim()} To ${binding.etToDate.text.toString().trim()}"
        } ?: run {
            binding.clFilter.visible()
            binding.tvDate.hide()
            binding.rvCreditLedgerRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun setupRecyclerView() {
        binding.rvCreditLedgerRecycler.adapter = adapter
    }

    private fun handleRoute(route: KhataBookCreditLedgerActivityViewModel.Route?) {
        route?.let {
            when (it) {
                KhataBookCreditLedgerActivityViewModel.Route.DashboardActivity -> {
                    handleAnimationBack(KhataBookActivity())
                    // Tells the ViewModel that the route was handled after starting the back
                    // navigation.
                    viewModel.onRouted()
                }
            }
        }

    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.KhataBook_Credit_Ledger_Report)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
        }
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }

        // Dates are sent as the dd-MM-yyyy text shown in the fields, not as the stored Calendar
        // values.
        binding.btnSearch.setOnClickListener {
            viewModel.getCreditLedger(
                binding.etFromDate.text.toString().trim(),
                binding.etToDate.text.toString().trim(),
                selectedUserID,
            )
        }

    }

    /**
     * Only selectedFromDate is stored, and it keeps the current time of day, while selectedToDate
     * stays null, so the first to-date picker opens at the computed maximum.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val todayDate = dateFormat.format(Calendar.getInstance().time)
        binding.etFromDate.setText(todayDate)
        binding.etToDate.setText(todayDate)
    }

    private fun openUsersDialog() {
        // The callback stores the user's id for the search and shows the firm name in the field.
        val dialog = UsersDialogForCreditLedger { user ->
            selectedUserID = user.id
            binding.etUser.setText(user.firmName)
        }
        dialog.show(supportFragmentManager, "UsersDialog")
    }

    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        // Opens at the last chosen from-date, or at today if none is stored.
        val calendar = selectedFromDate ?: today

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                val newFromDate = Calendar.getInstance().apply {
                    // Clearing first drops the time of day, so before/after comparisons against
                    // the to-date act on whole dates.
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }

                selectedFromDate = newFromDate
                binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))

                // For example, if today is the 15th and the new from-date is the 3rd of the same
                // month, the limit is the 15th. A from-date of the 20th in an earlier 30-day month
                // gives the 30th of that month.
                val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }

                // Keep a manually chosen to-date while it still lies within the allowed range
                if (isToDateManuallySelected) {
                    if (selectedToDate != null && !selectedToDate!!.before(selectedFromDate)) {
                        if (!selectedToDate!!.after(maxToDate)) {
                            return@DatePickerDialog
                        }
                    }
                }

                // If there is no manual to-date, or it now falls before the from-date or after the
                // limit, the to-date is reset to the limit and counts as automatic again.
                selectedToDate = maxToDate
                binding.etToDate.setText(
                    "%02d-%02d-%04d".format(
                        maxToDate?.get(Calendar.DAY_OF_MONTH),
                        maxToDate?.get(Calendar.MONTH)?.plus(1),
                        maxToDate?.get(Calendar.YEAR)
                    )
                )
                isToDateManuallySelected = false
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // The from-date cannot be later than today.
        datePickerDialog.datePicker.maxDate = today.timeInMillis
        datePickerDialog.show()
    }

    private fun showToDatePicker() {
        // setDefaultDates also stores today as selectedFromDate, so this toast shows only when no
        // from-date is stored.
        val fromDate = selectedFromDate ?: run {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        val maxToDate = calculateMaxToDate(fromDate)

        // Reopens at the stored to-date only if it lies between the from-date and the limit;
        // otherwise it opens at the limit.
        val initialDate = selectedToDate?.takeIf {
            !it.before(fromDate) && !it.after(maxToDate)
        } ?: maxToDate

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                val newToDate = Calendar.getInstance().apply {
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }

                selectedToDate = newToDate
                binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                isToDateManuallySelected = true
            },
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        )

        // These bounds let the user pick only dates from the from-date to the end of its month,
        // capped at today.
        datePickerDialog.datePicker.minDate = fromDate.timeInMillis
        datePickerDialog.datePicker.maxDate = maxToDate.timeInMillis
        datePickerDialog.show()
    }


    /**
     * Compares the from-date's month and year with today's. In the current month the limit is
     * today, and in any earlier month it is that month's last day, taking the time of day from
     * fromDate.
     */
    private fun calculateMaxToDate(fromDate: Calendar): Calendar {
        val today = Calendar.getInstance()
        val maxToDate = Calendar.getInstance()

        if (fromDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            fromDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        ) {
            val endOfMonth = Calendar.getInstance().apply {
                timeInMillis = fromDate.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // Taking the minimum keeps the limit at or before now. This also covers the last day
            // of the month, where endOfMonth may carry an earlier time of day than the current
            // time.
            maxToDate.timeInMillis = minOf(today.timeInMillis, endOfMonth.timeInMillis)
        } else {
            maxToDate.timeInMillis = fromDate.timeInMillis
            maxToDate.set(Calendar.DAY_OF_MONTH, fromDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return maxToDate
    }

}
