/*
 * Provides a screen for filtering credit history by user, date range, payment mode and entry type,
 * and shows the matching entries with their totals. onCreate places this screen's layout inside
 * the base container, wires the listeners, fills in default dates and observes two view model
 * states. Both the Search button and scrolling to the end of the list send the same field values
 * to getInitialCreditHistory. The two date pickers share selectedFromDate, selectedToDate and
 * isToDateManuallySelected, and calculateMaxToDate limits the To date range. A non-null result
 * list swaps the filter panel for the results, and a null list brings the filter panel back.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityKhataBookCreditHistoryBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.khatabook.adapter.KhataBookCreditHistoryAdapter
import com.ri.rechargeportal.presentation.khatabook.dialog.UsersDialogForCreditHistory
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditHistoryActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class KhataBookCreditHistoryActivity : BaseActivity() {

    private val viewModel: KhataBookCreditHistoryActivityViewModel by viewModel()
    private lateinit var binding: ActivityKhataBookCreditHistoryBinding

    /**
     * Empty until a user is picked in UsersDialogForCreditHistory, and passed to the view model as
     * it is, even when empty.
     */
    private var selectedUserID = ""
    private val adapter: KhataBookCreditHistoryAdapter by lazy { KhataBookCreditHistoryAdapter() }
    /**
     * setDefaultDates sets this to the current moment, time of day included, while selectedToDate
     * stays null even though the To field shows today.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * Set to true by the To picker and back to false whenever the From picker sets the To date
     * automatically, so changing From keeps a user-chosen To date that is still in range.
     */
    private var isToDateManuallySelected = false

    /* ─────────────────────────── Lifecycle ─────────────────────────── */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKhataBookCreditHistoryBinding.inflate(layoutInflater)
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.creditHistoryUiState.observe(this) { handleCreditHistoryUiState(it) }
    }

    /* ─────────────────────────── UI State Handling ─────────────────────────── */

    private fun handleUiState(uiState: KhataBookCreditHistoryActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        // The loading footer is updated on every uiState emission, whatever else the state holds.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    private fun handleCreditHistoryUiState(
        uiState: KhataBookCreditHistoryActivityViewModel.CreditHistoryUiState
    ) {
        val list = uiState.list

        // Null means there is no result to show, so the filter panel appears. A non-null list,
        // even an empty one, counts as a result, and an empty list shows only the not-found text.
        if (list != null) {
            binding.rvCreditHistoryRecycler.visibility =
                if (list.isEmpty()) View.GONE else View.VISIBLE

            binding.tvNotFound.visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE

            binding.cvTotal.visibility =
                if (list.isEmpty()) View.GONE else View.VISIBLE
            // After results arrive, the filter panel only comes back when a later state carries a
            // null list.
            binding.clFilter.hide()
            adapter.submitList(list)

            // Each total is formatted to two decimals with the default locale, so 1234.5 becomes
            // "1234.50" (a comma locale gives "1234,50").
            binding.tvAmount.text = "Amount : ₹ ${"%.2f".format(uiState.totalMainAmount)}"
            binding.tvTotalUpFrontAmount.text =
                "UpFront Amount : ₹ ${"%.2f".format(uiState.totalUpfrontAmount)}"
            binding.tvTotalAmount.text = "Total Amount : ₹ ${"%.2f".format(uiState.totalAmount)}"

        } else {
            binding.clFilter.visible()
            binding.rvCreditHistoryRecycler.hide()
            binding.cvTotal.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(route: KhataBookCreditHistoryActivityViewModel.Route?) {
        when (route) {
            // After navigating, onRouted tells the view model the route was handled, so the same
            // route is not acted on again.
            KhataBookCreditHistoryActivityViewModel.Route.DashboardActivity -> {
                handleAnimationBack(KhataBookActivity())
                viewModel.onRouted()
            }
            // A null route means there is no navigation pending.
            null -> {}
        }
    }

    /* ─────────────────────────── Pagination ─────────────────────────── */

    private fun setupRecyclerView() {
        binding.rvCreditHistoryRecycler.adapter = adapter
        binding.rvCreditHistoryRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scroll handling only works with a LinearLayoutManager; any other manager skips
                // it.
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemIndex =
                    layoutManager.findFirstVisibleItemPosition()

                // This checks whether the last item is in view, for example 10 visible children at
                // first index 40 with 50 items gives 50 >= 50. The index check excludes -1, which
                // the manager returns when nothing is visible. The condition is tested on every
                // scroll callback while the end stays in view.
                if ((visibleItemCount + firstVisibleItemIndex) >= totalItemCount &&
                    firstVisibleItemIndex >= 0
                ) {

                    val paymentMode = binding.etPaymentMode.text.toString().trim()
                    // The display labels must match the strings in openPaymentTypeList exactly.
                    // Any other text, including an empty field, maps to "".
                    val apiPaymentMode = when (paymentMode) {
                        "On Credit" -> "Loan"
                        "Credit/Outstanding Repayment" -> "Repayment"
                        else -> ""
                    }

                    // The request is the same one the Search button sends, so how it pages depends
                    // on the view model.
                    viewModel.getInitialCreditHistory(
                        binding.etFromDate.text.toString().trim(),
                        binding.etToDate.text.toString().trim(),
                        apiPaymentMode,
                        selectedUserID,
                        binding.etEntryType.text.toString().trim()
                    )
                }
            }
        })
    }

    /* ─────────────────────────── Header ─────────────────────────── */

    private fun initHeader() {
        val header = binding.header
        header.tvHeaderTitle.text =
            getString(R.string.KhataBook_Credit_History)
        header.ivWhatsappIcon.hide()
        header.ivNotificationIcon.hide()
    }

    /* ─────────────────────────── Click Listeners ─────────────────────────── */

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etPaymentMode.setOnClickListener { openPaymentTypeList() }
        binding.etEntryType.setOnClickListener { openEntryTypeList() }

        binding.btnSearch.setOnClickListener {
            binding.apply {
                val paymentMode = etPaymentMode.text.toString().trim()
                val apiPaymentMode = when (paymentMode) {
                    "On Credit" -> "Loan"
                    "Credit/Outstanding Repayment" -> "Repayment"
                    else -> ""
                }
                // Dates go out as the dd-MM-yyyy text shown in the fields. The entry type goes out
                // as its label ("Both", "Credit", "Debit") or as empty.
                viewModel.getInitialCreditHistory(
                    etFromDate.text.toString().trim(),
                    etToDate.text.toString().trim(),
                    apiPaymentMode,
                    selectedUserID,
                    etEntryType.text.toString().trim()
                )
            }

        }
    }

    /* ─────────────────────────── Default Dates ─────────────────────────── */

    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val today = Date()

        // This uses the same day-month-year layout as the "%02d-%02d-%04d" text the pickers write.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val todayDate = sdf.format(today)

        binding.etFromDate.setText(todayDate)
        binding.etToDate.setText(todayDate)
    }


    /* ─────────────────────────── Dialogs & Dropdowns ─────────────────────────── */

    private fun openUsersDialog() {
        // The callback keeps the id for requests and shows firmName in the field.
        val dialog = UsersDialogForCreditHistory { selectedUser ->
            selectedUserID = selectedUser.id
            binding.etUser.setText(selectedUser.firmName)
        }
        dialog.show(supportFragmentManager, "UsersDialog")
    }

    private fun openPaymentTypeList() {
        // These labels are the keys of the payment mode mapping in the scroll listener and in the
        // search handler.
        val list = listOf("On Credit", "Credit/Outstanding Repayment")

        val popup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list)

        popup.anchorView = binding.etPaymentMode
        popup.setAdapter(adapter)
        // The popup takes the field's width at the moment it opens.
        popup.width = binding.etPaymentMode.width
        popup.isModal = true

        popup.setOnItemClickListener { _, _, position, _ ->
            binding.etPaymentMode.setText(list[position])
            popup.dismiss()
        }
        popup.show()
    }

    private fun openEntryTypeList() {
        val list = listOf("Both", "Credit", "Debit")

        val popup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list)

        popup.anchorView = binding.etEntryType
        popup.setAdapter(adapter)
        popup.width = binding.etEntryType.width
        popup.isModal = true

        popup.setOnItemClickListener { _, _, position, _ ->
            binding.etEntryType.setText(list[position])
            popup.dismiss()
        }
        popup.show()
    }

    /* ─────────────────────────── Date Picker Logic ─────────────────────────── */

    private fun calculateMaxToDate(fromCalendar: Calendar): Calendar {
        // Returns the last day of the From month, capped at today when From is in the current
        // month. For example, if today is 20 Mar and From is 10 Mar, the result is 20 Mar. If From
        // is 10 Jan of a past year, the result is 31 Jan, with From's time of day kept.
        val today = Calendar.getInstance()
        val maxCalendar = Calendar.getInstance()

        val fromMonth = fromCalendar.get(Calendar.MONTH)
        val fromYear = fromCalendar.get(Calendar.YEAR)

        val currentMonth = today.get(Calendar.MONTH)
        val currentYear = today.get(Calendar.YEAR)

        // Both month and year are compared, so the same month in an earlier year falls to the
        // month-end branch.
        if (fromMonth == currentMonth && fromYear == currentYear) {

            val monthEnd = Calendar.getInstance().apply {
                // Copying From's millis keeps its time of day, and getActualMaximum handles short
                // months, such as 29 in a leap-year February.
                timeInMillis = fromCalendar.timeInMillis
                set(
                    Calendar.DAY_OF_MONTH,
                    getActualMaximum(Calendar.DAY_OF_MONTH)
                )
            }

            maxCalendar.timeInMillis =
                minOf(today.timeInMillis, monthEnd.timeInMillis)

        } else {
            // Use the last day of the selected month
            maxCalendar.timeInMillis = fromCalendar.timeInMillis
            maxCalendar.set(
                Calendar.DAY_OF_MONTH,
                fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            )
        }

        return maxCalendar
    }

    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val initialFrom = selectedFromDate ?: today

        val datePicker = DatePickerDialog(
            this,
            { _, y, m, d ->
                val newFromDate = Calendar.getInstance().apply {
                    // clear() resets the time fields, so the new From date is midnight of the
                    // picked day.
                    clear()
                    set(y, m, d)
                }

                selectedFromDate = newFromDate
                binding.etFromDate.setText("%02d-%02d-%04d".format(d, m + 1, y))


                val maxToDate = calculateMaxToDate(selectedFromDate!!)


                // If To Date manually selected and still within range → keep it
                if (
                    isToDateManuallySelected &&
                    selectedToDate != null &&
                    !selectedToDate!!.before(selectedFromDate) &&
                    !selectedToDate!!.after(maxToDate)
                ) {
                    return@DatePickerDialog
                }

                // Otherwise auto-set To Date
                selectedToDate = maxToDate
                binding.etToDate.setText(
                    "%02d-%02d-%04d".format(
                        maxToDate.get(Calendar.DAY_OF_MONTH),
                        maxToDate.get(Calendar.MONTH) + 1,
                        maxToDate.get(Calendar.YEAR)
                    )
                )

                // An automatic To date is no longer treated as a user choice.
                isToDateManuallySelected = false
            },
            initialFrom.get(Calendar.YEAR),
            initialFrom.get(Calendar.MONTH),
            initialFrom.get(Calendar.DAY_OF_MONTH)
        )

        // From dates after today cannot be picked.
        datePicker.datePicker.maxDate = today.timeInMillis
        datePicker.show()
    }

    private fun showToDatePicker() {

        // The local copy lets the null check smart-cast for the rest of the method.
        val fromDate = selectedFromDate
        if (fromDate == null) {
            showToastMessage(
                getString(R.string.Please_select_From_Date_first)
            )
            return
        }

        val maxToDate = calculateMaxToDate(fromDate)


        // The picker opens on the previous To date if it is still within [From, limit], and
        // otherwise on the limit. For example, with From on 5 Mar and a previous To of 2 Mar, it
        // opens on the limit.
        val initialToDate =
            selectedToDate?.takeIf {
                !it.before(fromDate) && !it.after(maxToDate)
            } ?: maxToDate

        val datePicker = DatePickerDialog(
            this,
            { _, y, m, d ->

                val newToDate = Calendar.getInstance().apply {
                    // Midnight, matching how the From picker builds its date.
                    clear()
                    set(y, m, d)
                }

                selectedToDate = newToDate
                binding.etToDate.setText("%02d-%02d-%04d".format(d, m + 1, y))

                // Mark manual selection
                isToDateManuallySelected = true
            },
            initialToDate.get(Calendar.YEAR),
            initialToDate.get(Calendar.MONTH),
            initialToDate.get(Calendar.DAY_OF_MONTH)
        )

        // minDate carries the From date's time of day; the picker still allows the From day
        // itself.
        datePicker.datePicker.minDate = fromDate.timeInMillis
        // The To picker cannot go past the month-end or today limit from calculateMaxToDate.
        datePicker.datePicker.maxDate = maxToDate.timeInMillis

        datePicker.show()
    }


}
