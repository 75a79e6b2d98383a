/*
 * Lets the user filter payment reports by date range, user, payment mode and entry type, sends the
 * filter to the view model as a PaymentReportsRequest, and shows the returned list with its
 * totals. Two LiveData streams drive the screen: uiState carries loading, errors, routes and the
 * paging footer, while paymentReportsUiState carries the list and totals, and a null list brings
 * the filter form back. The Search button and the success dialog's OK button start a fresh load
 * through getInitialPaymentReportsData, and reaching the end of the list asks for more through
 * getPaymentReport with the same field values. Tapping a row opens a refund dialog whose checked
 * input goes to reversePayment, and the Submit route that follows shows a success dialog that
 * reloads the report. The two date pickers share selectedFromDate, selectedToDate and
 * isToDateManuallySelected, which keep the To date inside the From date's month and not after
 * today.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPaymentReportBinding
import com.ri.rechargeportal.databinding.PaymentRefundDialogFormLayoutBinding
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.paymentReport.PaymentReportsAdapter
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForPaymentReport
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel.PaymentReportsUiState
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel.Route
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PaymentReportActivity : BaseActivity() {

    private lateinit var binding: ActivityPaymentReportBinding
    private val viewModel: PaymentReportActivityViewModel by viewModel()

    /**
     * Calendars picked in the date dialogs, used only to bound the pickers; requests read the text
     * fields instead.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * Set by the users dialog; Search and the success dialog replace it with the stored user id
     * whenever the user field is empty.
     */
    private var selectedUserID: String? = null
    /**
     * True once the user picks a To date, so a later From change keeps that To date if it is still
     * in range.
     */
    private var isToDateManuallySelected = false

    /**
     * Created lazily on first use, which is setupRecyclerView during onCreate; a row click opens
     * the refund dialog for that item.
     */
    private val adapter: PaymentReportsAdapter by lazy {
        PaymentReportsAdapter { item -> openPaymentRefundDialog(item) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page layout is added into BaseActivity's detailContainer rather than set as the
        // content view.
        binding = ActivityPaymentReportBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)

        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()

        // Observers are registered after the views, adapter and default dates are set up, so the
        // first emitted state finds them ready.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.paymentReportsUiState.observe(this) { handlePaymentReportsUiState(it) }
    }

    /**
     * Each emission reapplies loading, error, route and the footer together; the footer follows
     * isLoadingMore on every state.
     */
    private fun handleUiState(uiState: UiState) = with(uiState) {
        handleLoading(loading)
        showErrorDialog(error)
        handleRoute(route)

        adapter.showLoadingFooter(isLoadingMore)
    }

    /**
     * A non-null list, even an empty one, means a search has run, so the filter form is hidden and
     * results or the not-found text are shown.
     */
    private fun handlePaymentReportsUiState(uiState: PaymentReportsUiState) = with(uiState) {
        uiState.list?.let {
            binding.rvPaymentReportRecycler.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNotFound.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.cvTotal.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE

            binding.clFilter.hide()
            adapter.submitList(it)

            // Totals are shown with two decimals, e.g. a totalMainAmount of 1234.5 gives "Amount :
            // ₹ 1234.50".
            binding.tvAmount.text = "Amount : ₹ ${"%.2f".format(totalMainAmount)}"
            binding.tvTotalUpFrontAmount.text = "UpFront Amount : ₹ ${"%.2f".format(totalUpfrontAmount)}"
            binding.tvTotalAmount.text = "Total Amount : ₹ ${"%.2f".format(totalAmount)}"
        } ?: run {
            // A null list means no report is loaded yet, so only the filter form shows.
            binding.clFilter.visible()
            binding.rvPaymentReportRecycler.hide()
            binding.cvTotal.hide()
            binding.tvNotFound.hide()
        }
    }

    /**
     * Acts on a pending route, then calls viewModel.onRouted; a null route does nothing.
     */
    private fun handleRoute(route: Route?) = route?.let {
        when (it) {
            Route.DashboardActivity -> handleAnimationBack(DashboardActivity())
            is Route.Submit -> openSuccessDialog(it.message)
        }
        viewModel.onRouted()
    }

    /**
     * Shown for a Submit route; pressing OK dismisses it and reloads the report from the current
     * filter fields, built the same way as the Search button.
     */
    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvMessage.text = message

        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener {
            dialog.dismiss()
            // An empty user field falls back to the logged-in user's stored id.
            if (binding.etUser.text.toString().trim().isEmpty()) {
                selectedUserID = preferenceHelper.storedUserId
            }

            // The "Online Payment" label is sent as "PaymentGateway"; every other label, or an
            // empty string when no mode is chosen, is sent as shown.
            var paymentMode = binding.etPaymentMode.text.toString().trim()
            paymentMode = when (paymentMode) {
                "Online Payment" -> "PaymentGateway"
                else -> paymentMode
            }

            val request = PaymentReportsRequest(
                fromDate = binding.etFromDate.text.toString().trim(),
                toDate = binding.etToDate.text.toString().trim(),
                mode = paymentMode,
                user = selectedUserID,
                entryType = binding.etEntryType.text.toString().trim()
            )

            viewModel.getInitialPaymentReportsData(request)
        }

        dialog.show()
    }

    /**
     * Prefills the available and given balances from the tapped item; the dialog is not
     * cancelable, so it closes only through Cancel or a submit that passes validation.
     */
    fun openPaymentRefundDialog(item: PaymentReportsDataItem) {
        val dialogBinding = PaymentRefundDialogFormLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).setCancelable(false).create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        dialogBinding.etAvailableBal.setText(item.balanceRecharge)
        dialogBinding.etGivenBal.setText(item.totalAmount)

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnSubmit.setOnClickListener {
            // The item's encryptedPaymentId is the reference sent with the reversal.
            val referenceID = item.encryptedPaymentId
            validate(dialogBinding, referenceID, dialog)
        }
    }

    /**
     * Checks fields in a fixed order and shows only the first failure. For example, amount "500"
     * against a given balance of "300" flags the given-balance layout. If the given balance does
     * not parse, the balance check is skipped, and a T-PIN such as "123" fails the four-character
     * minimum.
     */
    private fun validate(
        dialogBinding: PaymentRefundDialogFormLayoutBinding,
        referenceID: String,
        dialog: AlertDialog
    ) = with(dialogBinding) {
        val amount = etAmount.text.toString().trim()
        val remark = etRemark.text.toString().trim()
        val tPin = etTPin.text.toString().trim()
        val givenBalText = etGivenBal.text.toString().trim()

        val minAmount = amount.toDoubleOrNull()
        val givenBal = givenBalText.toDoubleOrNull()

        // The given-balance error has no text listener, so it is cleared here before every check.
        textInputLayoutGivenBal.error = null
        when {
            amount.isEmpty() -> setTextInputError(textInputLayoutAmount, R.string.Please_enter_amount)
            minAmount == null -> setTextInputError(textInputLayoutAmount, R.string.invalid_amount)
            givenBal != null && minAmount > givenBal -> setTextInputError(
                textInputLayoutGivenBal,
                R.string.amount_exceeds_balance
            )
            remark.isEmpty() -> setTextInputError(textInputLayoutRemark, R.string.Please_enter_remark)
            tPin.length < 4 -> setTextInputError(textInputLayoutTPin, R.string.Please_enter_valid_pin)

            else -> {
                // On success, each field gets a listener that clears its layout's error on edit,
                // then the reversal is requested and the dialog closed.
                val fieldsWithLayout = listOf(
                    etRemark to textInputLayoutRemark,
                    etAmount to textInputLayoutAmount,
                    etTPin to textInputLayoutTPin
                )
                fieldsWithLayout.forEach { (field, layout) -> clearErrorOnTextChange(field, layout) }

                viewModel.reversePayment(amount, referenceID, tPin, remark)
                dialog.dismiss()
            }
        }

        // Runs after every submit attempt, so editing any field that was just flagged removes its
        // error.
        clearErrorOnTextChange(etAmount, textInputLayoutAmount)
        clearErrorOnTextChange(etRemark, textInputLayoutRemark)
        clearErrorOnTextChange(etTPin, textInputLayoutTPin)
    }

    /**
     * Pages the report: when the last item comes into view, another page is requested with the
     * current filter values.
     */
    private fun setupRecyclerView() = with(binding.rvPaymentReportRecycler) {
        adapter = this@PaymentReportActivity.adapter

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Paging works only with a LinearLayoutManager; with any other layout manager the
                // listener returns at once.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // With 5 children shown from position 15 out of 20 items, 15 + 5 >= 20 triggers a
                // load. A first position of -1, meaning nothing is laid out, is excluded. The
                // check runs on every onScrolled call while it holds.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    var paymentMode = binding.etPaymentMode.text.toString().trim()
                    paymentMode = when (paymentMode) {
                        "Online Payment" -> "PaymentGateway"
                        else -> paymentMode
                    }

                    // Uses selectedUserID as it stands; unlike Search, no stored-id fallback is
                    // applied here.
                    val request = PaymentReportsRequest(
                        fromDate = binding.etFromDate.text.toString().trim(),
                        toDate = binding.etToDate.text.toString().trim(),
                        mode = paymentMode,
                        user = selectedUserID,
                        entryType = binding.etEntryType.text.toString().trim()
                    )

                    viewModel.getPaymentReport(request)
                }
            }
        })
    }

    private fun initHeader() = with(binding) {
        header.tvHeaderTitle.text = getString(R.string.Payment_Report)
    }

    /**
     * Wires the header actions and filter fields; the filter fields open pickers or popups instead
     * of taking typed text.
     */
    private fun initClickListeners() = with(binding) {
        header.ivBack.setOnClickListener { viewModel.onBackClick() }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }

        etUser.setOnClickListener { openUsersDialog() }
        etFromDate.setOnClickListener { showFromDatePicker() }
        etToDate.setOnClickListener { showToDatePicker() }
        etPaymentMode.setOnClickListener { openPaymentTypeList() }

        // Clearing the mode empties the field, so the next request sends an empty mode.
        ivClearPaymentMode.setOnClickListener {
            ivClearPaymentMode.hide()
            etPaymentMode.setText("")
        }
        // Only the text is cleared here; selectedUserID keeps its value until Search sees the
        // empty field and resets it to the stored id.
        ivClearUser.setOnClickListener {
            ivClearUser.hide()
            etUser.setText("")
        }
        etEntryType.setOnClickListener { openEntryTypeList() }

        // Builds the request from the current fields and starts a fresh load.
        btnSearch.setOnClickListener {
            if (etUser.text.toString().trim().isEmpty()) {
                selectedUserID = preferenceHelper.storedUserId
            }

            var paymentMode = etPaymentMode.text.toString().trim()
            paymentMode = when (paymentMode) {
                "Online Payment" -> "PaymentGateway"
                else -> paymentMode
            }

            val request = PaymentReportsRequest(
                fromDate = etFromDate.text.toString().trim(),
                toDate = etToDate.text.toString().trim(),
                mode = paymentMode,
                user = selectedUserID,
                entryType = etEntryType.text.toString().trim()
            )

            viewModel.getInitialPaymentReportsData(request)
        }
    }

    /**
     * Both fields show today in dd-MM-yyyy, and selectedFromDate is set to now. selectedToDate
     * stays null, so the first From change always recomputes To.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance().time
        val dateFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val formattedDate = dateFormatter.format(today)

        binding.etFromDate.setText(formattedDate)
        binding.etToDate.setText(formattedDate)
    }

    /**
     * The chosen user's id is kept for requests, while the field shows the firm name and the clear
     * icon appears.
     */
    private fun openUsersDialog() {
        val dialog = UsersDialogForPaymentReport { selectedUser ->
            selectedUserID = selectedUser.id
            binding.etUser.setText(selectedUser.firmName)

            binding.ivClearUser.visible()
        }
        dialog.show(supportFragmentManager, "UsersDialog")
    }

    private fun openPaymentTypeList() {
        val paymentList = listOf(
            "Payment",
            "Fund Transfer",
            "Credit Note",
            "Debit Note",
            "Exchange",
            "Wallet Exchange",
            "Charge",
            "Online Payment",
        )

        // The popup is anchored to the field, matches its width and closes after a pick; the clear
        // icon appears only for payment mode.
        val listPopup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, paymentList)

        listPopup.anchorView = binding.etPaymentMode
        listPopup.setAdapter(adapter)
        listPopup.width = binding.etPaymentMode.width
        listPopup.isModal = true
        listPopup.setOnItemClickListener { _, _, position, _ ->
            val selectedSortBy = paymentList[position]
            binding.etPaymentMode.setText(selectedSortBy)

            binding.ivClearPaymentMode.visible()
            listPopup.dismiss()
        }
        listPopup.show()
    }

    /**
     * The entry type is sent as the chosen label; this field has no clear icon.
     */
    private fun openEntryTypeList() {
        val entryList = listOf("Both", "Credit", "Debit")

        val listPopup = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, entryList)

        listPopup.anchorView = binding.etEntryType
        listPopup.setAdapter(adapter)
        listPopup.width = binding.etEntryType.width
        listPopup.isModal = true
        listPopup.setOnItemClickListener { _, _, position, _ ->
            val selectedSortBy = entryList[position]
            binding.etEntryType.setText(selectedSortBy)

            listPopup.dismiss()
        }
        listPopup.show()
    }

    /**
     * Gives the latest allowed To date for a From date. If From is in the current month and year,
     * the result is the earlier of now and the month's last day, which is now, e.g. today the 10th
     * with From the 3rd gives the 10th. Otherwise it is the last day of From's month at From's
     * time of day, e.g. the 15th of an earlier 30-day month gives the 30th.
     */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val max = Calendar.getInstance()

        return if (from.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            from.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        ) {
            val endOfFromMonth = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            max.timeInMillis = minOf(today.timeInMillis, endOfFromMonth.timeInMillis)
            max
        } else {
            max.timeInMillis = from.timeInMillis
            max.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
            max
        }
    }

    /**
     * The picker opens on the stored From date or today and cannot go past today.
     */
    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val initialDate = selectedFromDate ?: today

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                selectedFromDate =
                    Calendar.getInstance().apply { clear(); set(year, month, day) }
                // DatePicker months are zero-based, hence month + 1 in the dd-MM-yyyy text.
                binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))

                // Auto update To Date unless a manually picked one is still within range
                val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }
                // To is recomputed unless a manual To still lies between the new From and its
                // maximum. E.g. a manual To on the 20th with a new From on the 25th of the same
                // month is before From, so To moves to the maximum.
                if (!isToDateManuallySelected || selectedToDate == null || (selectedToDate?.before(selectedFromDate) == true) || (selectedToDate?.after(
                        maxToDate
                    ) == true)
                ) {
                    selectedToDate = maxToDate
                    binding.etToDate.setText(
                        String.format(
                            "%02d-%02d-%04d",
                            maxToDate?.get(Calendar.DAY_OF_MONTH), maxToDate?.get(Calendar.MONTH)
                                ?.plus(1), maxToDate?.get(Calendar.YEAR)
                        )
                    )
                    // The recomputed To counts as automatic, so the next From change can move it
                    // again.
                    isToDateManuallySelected = false
                }
            },
            initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.datePicker.maxDate = today.timeInMillis // Max date today
        datePickerDialog.show()
    }

    /**
     * The existing comment covers the null case; otherwise the picker is bounded by the From date
     * and calculateMaxToDate.
     */
    private fun showToDatePicker() {
        // setDefaultDates also stores today as selectedFromDate, so this toast shows only when no
        // From date is stored.
        val fromDate = selectedFromDate ?: run {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        // Reopens on the stored To date only if it still lies in range for the current From date,
        // else on the maximum.
        val maxToDate = calculateMaxToDate(fromDate)
        val initialToDate = selectedToDate?.takeIf {
            !it.before(fromDate) && !it.after(maxToDate)
        } ?: maxToDate

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                selectedToDate =
                    Calendar.getInstance().apply { clear(); set(year, month, day) }
                binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                // Marks this To date as user-picked so From changes keep it while it stays valid.
                isToDateManuallySelected = true
            },
            initialToDate.get(Calendar.YEAR), initialToDate.get(Calendar.MONTH),
            initialToDate.get(Calendar.DAY_OF_MONTH),
        )

        // Limits the picker to days from the From date through the end of its month, or through
        // today for the current month.
        datePickerDialog.datePicker.minDate = fromDate.timeInMillis
        datePickerDialog.datePicker.maxDate = maxToDate.timeInMillis
        datePickerDialog.show()
    }
}
