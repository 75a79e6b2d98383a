/*
 * Shows the MATM transaction report: a filter form (user, From/To dates, status) sends requests to
 * MATMReportActivityViewModel, and the rows come back into a paged RecyclerView. onCreate builds
 * the views, wires the listeners, fills both date fields with today and then observes two LiveData
 * streams. One stream drives loading, errors, routing and the paging footer; the other swaps
 * between the filter form (list null) and the results (list non-null). Search asks for the first
 * page, and scrolling to the end asks for more with the current field values. The two date pickers
 * share selectedFromDate, selectedToDate and isToDateManuallySelected, which keep the To date in
 * the same month as From and not after today.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMatmreportBinding
import com.ri.rechargeportal.domain.report.model.matm.MATMReportDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.matm.activity.MATMTransactionReceiptActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.matm.MATMReportAdapter
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForMATMReport
import com.ri.rechargeportal.presentation.report.viewmodel.MATMReportActivityViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.collections.listOf
import org.koin.androidx.viewmodel.ext.android.viewModel

class MATMReportActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMatmreportBinding

    private val viewModel by viewModel<MATMReportActivityViewModel>()
    /**
     * Built on first access, which is setupRecyclerView; the row callbacks are forwarded to
     * marginClick and onReceiptButtonClick in this activity.
     */
    private val adapter by lazy {
        MATMReportAdapter(object : MATMReportAdapter.OnTransactionClickListener {
            override fun onMarginClick(item: MATMReportDataItem, view: View) {
                marginClick(item, view)
            }

            override fun onReceiptClick(item: MATMReportDataItem) {
                onReceiptButtonClick(item)
            }
        }, preferenceHelper)
    }

    /**
     * Set by the users dialog; Search also sets it to the stored user id when the user field is
     * empty, and each fetch sends it as the user filter.
     */
    private var selectedUserID: String? = null
    /**
     * Holds today from setDefaultDates onward, then the day picked in the From picker.
     */
    private var selectedFromDate: Calendar? = null
    /**
     * Stays null until either picker sets it, even though the To field already shows today's text.
     */
    private var selectedToDate: Calendar? = null
    /**
     * True only after the user picks a To date; while false, every new From date moves To to the
     * maximum allowed date.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMatmreportBinding.inflate(layoutInflater)
        // The report layout goes inside the base screen's container, and pull-to-refresh is turned
        // off for this screen.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        setupRecyclerView()
        // Runs after the listeners are set, so the date fields start with today's text and From
        // has a stored value before any picker can open.
        setDefaultDates()

        // uiState carries loading, errors, routes and the paging flag; matmReportUiState carries
        // only the list.
        viewModel.uiState.observe(this) { uiState -> handleUiState(uiState) }
        viewModel.matmReportUiState.observe(this) { matmReportUiState -> handleMATMReportUiState(matmReportUiState) }
    }

    private fun handleUiState(uiState: MATMReportActivityViewModel.UiState) {
        handleLoading(isLoading = uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        // Shows the adapter's loading footer while a further page is being fetched.
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    /**
     * A null list means no search has produced results yet, so the filter form stays up. An empty
     * list hides the form and shows the not-found text instead of the RecyclerView.
     */
    private fun handleMATMReportUiState(uiState: MATMReportActivityViewModel.MATMReportUiState) {
        uiState.list?.let {
            binding.rvMATMReportRecycler.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNotFound.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.clFilter.hide()
            adapter.submitList(it)
        } ?: run {
            binding.clFilter.visible()
            binding.rvMATMReportRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(uiState: MATMReportActivityViewModel.UiState) {
        uiState.route?.let { route ->
            when (route) {
                MATMReportActivityViewModel.Route.DashboardActivity -> {
                    handleAnimationBack(DashboardActivity())
                }
            }
            // Reported back after each route is handled, so the view model knows the navigation
            // has been done.
            viewModel.onRouted()
        }
    }

    private fun setupRecyclerView() {
        binding.rvMATMReportRecycler.adapter = adapter
        binding.rvMATMReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Paging works only with a LinearLayoutManager; with any other manager the
                // listener does nothing.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // For example, with 10 rows on screen, the first at position 40 and 50 in total,
                // 10 + 40 >= 50 and a further page is asked for. The >= 0 check rules out
                // NO_POSITION (-1), which appears when nothing is laid out.
                val shouldLoadMore = (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0

                if (shouldLoadMore) {
                    // The request reads the filter fields as they are now, not as they were at the
                    // last Search.
                    viewModel.getMATMReport(
                        binding.etFromDate.text.toString().trim(),
                        binding.etToDate.text.toString().trim(),
                        selectedUserID,
                        binding.etStatus.text.toString().trim(),
                    )
                }
            }
        })
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.matm_report)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        // Clears only the text and the icon; Search treats an empty user field as a request for
        // the stored user id.
        binding.ivClearUser.setOnClickListener {
            binding.ivClearUser.hide()
            binding.etUser.setText("")
        }

        binding.etUser.setOnClickListener {
            openUsersDialog()
        }

        binding.etFromDate.setOnClickListener {
            showFromDatePicker()
        }

        binding.etToDate.setOnClickListener {
            showToDatePicker()
        }

        binding.etStatus.setOnClickListener {
            openStatusList()
        }

        binding.btnSearch.setOnClickListener {
            // An empty user field means the report is for the stored user rather than for one
            // picked in the dialog.
            if (binding.etUser.text.toString().trim().isEmpty()) {
                selectedUserID = preferenceHelper.storedUserId
            }

            // Starts a fresh report; further pages come from getMATMReport in the scroll listener.
            // The status text, including "ALL", is sent as shown in the field.
            viewModel.getInitialMATMReport(
                binding.etFromDate.text.toString().trim(),
                binding.etToDate.text.toString().trim(),
                selectedUserID,
                binding.etStatus.text.toString().trim(),
            )
        }
    }

    /**
     * Both fields get today's date in dd-MM-yyyy form, the same day-month-year layout the pickers
     * write. Only selectedFromDate is stored.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance().time
        val todayStr = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(today)

        binding.etFromDate.setText(todayStr)
        binding.etToDate.setText(todayStr)
    }

    /**
     * Opens or closes the margin panel inside the row view given by the adapter, and fills in the
     * row's own margin plus, for Retailer and Distributor rows, up to two parent margins.
     */
    fun marginClick(item: MATMReportDataItem, view: View) {
        val clMargins = view.findViewById<ConstraintLayout>(R.id.clMargins)
        val tvFirmName = view.findViewById<AppCompatTextView>(R.id.tvFirmName)
        val tvMargin = view.findViewById<AppCompatTextView>(R.id.tvMargin)
        val tvParentName1 = view.findViewById<AppCompatTextView>(R.id.tvParentName1)
        val tvParentMargin1 = view.findViewById<AppCompatTextView>(R.id.tvParentMargin1)
        val tvParentName2 = view.findViewById<AppCompatTextView>(R.id.tvParentName2)
        val tvParentMargin2 = view.findViewById<AppCompatTextView>(R.id.tvParentMargin2)
        val btnMargin = view.findViewById<AppCompatTextView>(R.id.btnMargin)

        val userType = item.usertype

        // Toggle visibility
        val isVisible = clMargins.visibility == View.VISIBLE
        // isVisible holds the state before the toggle, so a panel that was open turns gray and
        // closes, and a closed one turns blue and opens.
        clMargins.visibility = if (isVisible) View.GONE else View.VISIBLE

        btnMargin.backgroundTintList = ContextCompat.getColorStateList(
            view.context,
            if (isVisible) R.color.light_gray else R.color.Pattens_Blue
        )
        // The button label flips between see_more and see_less by comparing its current text with
        // see_more.
        if (btnMargin.text.toString().trim() == getString(R.string.see_more)) {
            btnMargin.text = getString(R.string.see_less)
        } else {
            btnMargin.text = getString(R.string.see_more)
        }

        // The row's user type picks which margin is its own: Retailer uses retailerMargin,
        // Distributor distributorMargin, MasterDistributor masterDistributorMargin, and any other
        // type apiMargin.
        when (userType) {
            "Retailer" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.retailerMargin
                // A parent row appears only when its name is present; its margin follows the
                // parent type, e.g. parentType1 "Distributor" shows distributorMargin and an
                // unknown type shows apiMargin. With an empty type the margin text is left as it
                // was.
                if (item.parentName1.isNullOrEmpty().not()) {
                    tvParentName1.text = item.parentName1
                    tvParentName1.visible()
                    tvParentMargin1.visible()
                    if (item.parentType1.isNullOrEmpty().not()) {
                        tvParentMargin1.text = when (item.parentType1) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    tvParentName1.hide()
                    tvParentMargin1.hide()
                }

                if (item.parentName2.isNullOrEmpty().not()) {
                    tvParentName2.text = item.parentName2
                    tvParentName2.visible()
                    tvParentMargin2.visible()
                    if (item.parentType2.isNullOrEmpty().not()) {
                        tvParentMargin2.text = when (item.parentType2) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    tvParentName2.hide()
                    tvParentMargin2.hide()
                }
            }

            "Distributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.distributorMargin
                // Same parent handling as in the Retailer branch; only the row's own margin
                // differs.
                if (item.parentName1.isNullOrEmpty().not()) {
                    tvParentName1.text = item.parentName1
                    tvParentName1.visible()
                    tvParentMargin1.visible()
                    if (item.parentType1.isNullOrEmpty().not()) {
                        tvParentMargin1.text = when (item.parentType1) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    tvParentName1.hide()
                    tvParentMargin1.hide()
                }

                if (item.parentName2.isNullOrEmpty().not()) {
                    tvParentName2.text = item.parentName2
                    tvParentName2.visible()
                    tvParentMargin2.visible()
                    if (item.parentType2.isNullOrEmpty().not()) {
                        tvParentMargin2.text = when (item.parentType2) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    tvParentName2.hide()
                    tvParentMargin2.hide()
                }
            }

            "MasterDistributor" -> {
                // The MasterDistributor and fallback branches set only firm name and margin;
                // parent name and margin views keep whatever visibility and text they already had.
                tvFirmName.text = item.firmName
                tvMargin.text = item.masterDistributorMargin
            }

            else -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.apiMargin
            }
        }
    }

    /**
     * The receipt screen gets the transaction id under "MATM_ID" and a "trackClick" marker naming
     * this report as the source.
     */
    fun onReceiptButtonClick(item: MATMReportDataItem) {
        val intent = Intent(this, MATMTransactionReceiptActivity::class.java).apply {
            putExtra("MATM_ID", item.matmID)
            putExtra("trackClick", "FROM_MATM_REPORT")
        }
        startActivityWithAnimation(intent)
    }

    private fun openUsersDialog() {
        UsersDialogForMATMReport {
            selectedUserID = it.id
            binding.etUser.setText(it.firmName)
            binding.ivClearUser.visible()
        }.show(supportFragmentManager, "UsersDialog")
    }

    private fun openStatusList() {
        // The popup writes the chosen label straight into the status field; the fetch calls send
        // that text as the status filter.
        val statuses = listOf("ALL", "Success", "Failure", "Refunded", "Pending")
        val popupWindow = ListPopupWindow(this)
        val statusAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, statuses)
        popupWindow.apply {
            anchorView = binding.etStatus
            setAdapter(statusAdapter)
            // The popup is as wide as the status field and modal, so a tap outside closes it
            // without changing the status.
            width = binding.etStatus.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                val status = statuses[position]
                binding.etStatus.setText(status)
                dismiss()
            }
        }.show()
    }

    /**
     * Gives the latest To date allowed for a From date; the range never goes past the From month.
     * For a From in the current month, e.g. day 3 with today on day 18, the result is today. For
     * an earlier month, e.g. day 10 of a February in a leap year, the result is day 29 of that
     * February.
     */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val result = Calendar.getInstance()

        // Month and year must both match; the same month in another year falls to the else branch.
        if (from.get(Calendar.MONTH) == today.get(Calendar.MONTH) && from.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            val endOfMonthCal = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            // The end of the current month is never before today, so this keeps today together
            // with its current time of day.
            result.timeInMillis = minOf(today.timeInMillis, endOfMonthCal.timeInMillis)
        } else {
            // Copies From, including its time of day, then moves the day to the month's last day.
            result.timeInMillis = from.timeInMillis
            result.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return result
    }

    /**
     * Opens on the stored From date, or today if none is stored, and will not let a day after
     * today be picked.
     */
    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val baseDate = selectedFromDate ?: today

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                val selected = Calendar.getInstance()
                // clear() resets every field, so the stored date is midnight of the picked day
                // with no leftover time from getInstance.
                selected.clear()
                selected.set(Calendar.YEAR, year)
                selected.set(Calendar.MONTH, month)
                selected.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                selectedFromDate = selected

                // DatePicker months start at 0, hence month + 1 in the text.
                val formatted = String.format("%02d-%02d-%04d", dayOfMonth, month + 1, year)
                binding.etFromDate.setText(formatted)

                val maxToDate = calculateMaxToDate(selectedFromDate!!)
                // To is reset when the user never picked it, when it is unset, when it is before
                // the new From, or when it is past the new maximum. For example, a To picked on
                // day 20 of last month followed by a From on day 5 of this month is before From,
                // so To moves to the new maximum.
                val shouldUpdateToDate =
                    !isToDateManuallySelected ||
                            selectedToDate == null ||
                            selectedToDate?.before(selectedFromDate) == true ||
                            selectedToDate?.after(maxToDate) == true

                if (shouldUpdateToDate) {
                    selectedToDate = maxToDate
                    val toFormatted = String.format(
                        "%02d-%02d-%04d",
                        maxToDate.get(Calendar.DAY_OF_MONTH),
                        maxToDate.get(Calendar.MONTH) + 1,
                        maxToDate.get(Calendar.YEAR)
                    )
                    binding.etToDate.setText(toFormatted)
                    // After an automatic reset, later From changes go on moving To until the user
                    // picks a To date again.
                    isToDateManuallySelected = false
                }
            },
            baseDate.get(Calendar.YEAR),
            baseDate.get(Calendar.MONTH),
            baseDate.get(Calendar.DAY_OF_MONTH)
        )

        datePickerDialog.datePicker.maxDate = today.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Without a From date the To range can't be computed, so the user gets a toast and no dialog.
     */
    private fun showToDatePicker() {
        val from = selectedFromDate
        // setDefaultDates also stores today here, so this is null only when no From date is
        // stored.
        if (from == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        val maxAllowedDate = calculateMaxToDate(from)
        // The dialog opens on the current To date if it still lies between From and the maximum;
        // otherwise it opens on the maximum.
        val suggestedToDate = selectedToDate?.takeIf {
            !it.before(from) && !it.after(maxAllowedDate)
        } ?: maxAllowedDate

        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                val selected = Calendar.getInstance()
                selected.clear()
                selected.set(Calendar.YEAR, year)
                selected.set(Calendar.MONTH, month)
                selected.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                selectedToDate = selected

                val formatted = String.format("%02d-%02d-%04d", dayOfMonth, month + 1, year)
                binding.etToDate.setText(formatted)
                // Marks To as chosen by the user, so the From picker keeps it while it stays in
                // range.
                isToDateManuallySelected = true
            },
            suggestedToDate.get(Calendar.YEAR),
            suggestedToDate.get(Calendar.MONTH),
            suggestedToDate.get(Calendar.DAY_OF_MONTH)
        )

        // These bounds keep the pickable To dates between From and the end of the From month, and
        // not after today when From is in the current month.
        datePickerDialog.datePicker.minDate = from.timeInMillis
        datePickerDialog.datePicker.maxDate = maxAllowedDate.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Starts the activity with the slide_in/slide_out pair as its enter and exit animations.
     */
    private fun startActivityWithAnimation(intent: Intent) {
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in,
            R.anim.slide_out
        )
        startActivity(intent, options.toBundle())
    }
}
