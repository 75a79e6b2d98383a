/*
 * Lets the user choose a date range and wallet type, asks the view model for account ledger
 * entries and shows the returned list. The date pickers keep the range inside one calendar month
 * and no later than today. The chosen days are held in two Calendar fields next to the text shown
 * in the date fields. The search button reads only the text fields and passes them to
 * viewModel.getAccountLedger. Results come back through the observed uiState, which switches the
 * screen between the filter form and the result list.
 */
package com.ri.rechargeportal.presentation.accountledger

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAccountLedgerBinding
import com.ri.rechargeportal.presentation.accountledger.adapter.AccountLedgerAdapter
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AccountLedgerActivity : BaseActivity() {

    private lateinit var binding: ActivityAccountLedgerBinding
    /**
     * Supplied by Koin's viewModel() delegate.
     */
    private val viewModel: AccountLedgerActivityViewModel by viewModel()
    private val accountLedgerAdapter by lazy { AccountLedgerAdapter() }

    /**
     * Days chosen in the pickers, used only to set picker defaults and bounds; the search reads
     * the text fields instead.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * Set only when the user picks a to-date; a later from-date change keeps such a to-date if it
     * still fits the new range, otherwise resets it.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountLedgerBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Turns off pull-to-refresh in the base layout for this screen.
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        // Registered last, so the first emitted state renders into views that are already bound
        // and filled.
        viewModel.uiState.observe(this) { state -> handleUiState(state) }
    }


    private fun handleUiState(uiState: AccountLedgerActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleAccountLedgerUiState(uiState)
    }

    private fun handleAccountLedgerUiState(uiState: AccountLedgerActivityViewModel.UiState) {
        // A non-null list means a search result: an empty list shows the not-found text instead of
        // rows, and the filter form is hidden in both cases. A null list brings the form back.
        uiState.accountLedgerList?.let {
            binding.grpAccountLedgerList.isVisible = it.isNotEmpty()
            binding.tvNotFound.isVisible = it.isEmpty()
            binding.clFilter.hide()
            accountLedgerAdapter.submitList(uiState.accountLedgerList)
            // Built from the date fields' current text at render time, joined with " To ".
            binding.tvDate.text =
                "${binding.etFromDate.text.toString().trim()} " + "To " + "${binding.etToDate.text.toString().trim()}"
            return
        }
        binding.clFilter.visible()
        binding.grpAccountLedgerList.hide()
        binding.tvNotFound.hide()
    }

    private fun setupRecyclerView() {
        binding.rvAccountLedgerRecycler.adapter = accountLedgerAdapter
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Account_Ledger)
    }

    private fun handleRoute(route: AccountLedgerActivityViewModel.Route?) {
        route ?: return
        when (route) {
            AccountLedgerActivityViewModel.Route.DashboardActivity -> {
                handleAnimationBack(DashboardActivity())
                // Reports the route as handled after starting the back navigation.
                viewModel.onRouted()
            }
        }
    }

    private fun initClickListeners() {
        binding.header.apply {
            ivBack.setOnClickListener { viewModel.onBackClick() }
            flSupport.setOnClickListener { openSupportDialog() }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }

        binding.etToDate.setOnClickListener { showToDatePicker() }

        binding.etWalletType.setOnClickListener { openWalletTypeList() }
        binding.btnSearch.setOnClickListener {
            // "Main" is sent to the view model as "Recharge"; any other text, including the "All"
            // default, is passed unchanged.
            when(binding.etWalletType.text.toString().trim()) {
                "Main" -> {
                    viewModel.getAccountLedger(
                        binding.etFromDate.text.toString().trim(), binding.etToDate.text.toString().trim(), "Recharge")
                }
                else -> {
                    viewModel.getAccountLedger(binding.etFromDate.text.toString().trim(), binding.etToDate.text.toString().trim(),
                        binding.etWalletType.text.toString().trim())
                }
            }
        }
    }

    private fun openWalletTypeList() {
        val items = listOf("ALL", "Main", "Utility", "AEPS")

        // A new popup is built on each tap, sized to the field's current width.
        val listPopup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)

        listPopup.apply {
            anchorView = binding.etWalletType
            setAdapter(adapter)
            width = binding.etWalletType.width
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                val selected = items[position]
                binding.etWalletType.setText(selected)
                dismiss()
            }
        }

        listPopup.show()
    }

    // Latest allowed to-date: end of the from-date's month, capped at today for the current month.
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val maxToDate = Calendar.getInstance()
        // Month and year are both compared, so the same month of an earlier year takes the else
        // branch.
        val sameMonth = from.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                from.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        if (sameMonth) {
            val lastDayOfFromMonth = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // Example: from-date on the 5th of the current month and today the 20th gives today,
            // since the month's last day is later.
            maxToDate.timeInMillis = minOf(today.timeInMillis, lastDayOfFromMonth.timeInMillis)
        } else {
            // Past month: the last day of the from-date's month at the from-date's time of day,
            // e.g. the 5th of a 30-day month gives the 30th.
            maxToDate.timeInMillis = from.timeInMillis
            maxToDate.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return maxToDate
    }


    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val initialDate = selectedFromDate ?: today
        DatePickerDialog(this, { _, year, month, day ->
            val newFromDate = Calendar.getInstance().apply {
                clear()
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }

            // clear() sets the time to midnight, so the before/after checks compare days.
            selectedFromDate = newFromDate

            // Calendar months are zero-based, hence month + 1; the day-month-year pattern matches
            // the one used in setDefaultDates.
            binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))

            // Not null here, since selectedFromDate was just assigned; let only satisfies the
            // nullable type.
            val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }

            // A null from the safe calls makes != true hold, so a missing result counts as in
            // range.
            val isExistingToDateValid =
                isToDateManuallySelected && selectedToDate != null && selectedToDate?.before(newFromDate) != true &&
                        selectedToDate?.after(maxToDate) != true

            if (isExistingToDateValid) {
                return@DatePickerDialog
            }
            // Otherwise the to-date snaps to the latest allowed day and the flag is cleared, so
            // the next from-date change resets it again.
            selectedToDate = maxToDate
            binding.etToDate.setText(
                String.format(
                    "%02d-%02d-%04d",
                    maxToDate?.get(Calendar.DAY_OF_MONTH),
                    maxToDate?.get(Calendar.MONTH)?.plus(1),
                    maxToDate?.get(Calendar.YEAR)
                )
            )
            isToDateManuallySelected = false

        }, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH)).apply {
            // The from-date cannot be later than today.
            datePicker.maxDate = today.timeInMillis
        }.show()
    }

    private fun showToDatePicker() {
        val fromDate = selectedFromDate
        // setDefaultDates also stores today as the from-date, so this toast shows only when no
        // from-date is stored.
        if (fromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }
        val maxToDate = calculateMaxToDate(fromDate)
        // The picker opens on the stored to-date only if it still lies between the from-date and
        // the maximum; otherwise it opens on the maximum.
        val defaultDate = selectedToDate?.takeIf {
            !it.before(fromDate) && !it.after(maxToDate)
        } ?: maxToDate
        DatePickerDialog(this, { _, year, month, day ->
            selectedToDate = Calendar.getInstance().apply {
                clear()
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }

            binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
            // Marks the to-date as user-chosen so that showFromDatePicker may keep it.
            isToDateManuallySelected = true

        }, defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH))
            .apply {
                // Bounds the dialog to the allowed range, so a to-date picked here is always
                // inside it when chosen.
                datePicker.minDate = fromDate.timeInMillis
                datePicker.maxDate = maxToDate.timeInMillis
            }.show()
    }

    private fun setDefaultDates() {
        val today = java.util.Date()
        val formattedDate =
            SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(today)
        // Stores the current moment with its time of day, not midnight. selectedToDate stays null,
        // so the to-date picker first opens on calculateMaxToDate's result.
        selectedFromDate = Calendar.getInstance()
        binding.etFromDate.setText(formattedDate)
        binding.etToDate.setText(formattedDate)
        // The search passes this default through unchanged, since it is not "Main".
        binding.etWalletType.setText("All")
    }
}
