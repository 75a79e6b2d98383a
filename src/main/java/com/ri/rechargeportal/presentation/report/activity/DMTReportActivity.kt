/*
 * Shows a DMT transaction report screen backed by DMTReportActivityViewModel, whose two LiveData
 * streams drive it. uiState carries loading, errors, navigation and the paging footer.
 * dmtReportUiState carries the list, which swaps the filter panel for rows or a not-found message.
 * The search button requests a first page through getInitialDMTReport, and reaching the list's end
 * requests more through getDMTReport; both use the current field text. The date pickers share
 * selectedFromDate, selectedToDate and isToDateManuallySelected, so the To Date stays between the
 * From Date and calculateMaxToDate's limit.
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
import com.ri.rechargeportal.databinding.ActivityDmtreportBinding
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.dmt.activity.DMTTransactionReceiptActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.dmt.DMTReportAdapter
import com.ri.rechargeportal.presentation.report.dialog.UsersDialogForDMTReport
import com.ri.rechargeportal.presentation.report.viewmodel.DMTReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class DMTReportActivity : BaseActivity() {

    private lateinit var binding: ActivityDmtreportBinding
    private val viewModel: DMTReportActivityViewModel by viewModel()
    /**
     * Holds the From Date at local midnight once the user picks one. setDefaultDates first stores
     * the current moment, time of day included. The To picker will not open while this is null.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * True only after a pick in the To picker. A From pick that resets the To Date sets it back to
     * false, so the From picker knows whether a To Date must be kept.
     */
    private var isToDateManuallySelected: Boolean = false
    /**
     * User id sent with each request. The users dialog sets it, and a search with an empty user
     * field replaces it with preferenceHelper.getStoredUserId(). Clearing the field empties only
     * the text, so the old id stays until the next search.
     */
    private var selectedUserID: String? = null
    /**
     * Code sent as the DMT type. Field text "DMR1" maps to "DMT1" and "IMWLT" maps to "DMT2". Any
     * other text, including an empty field, keeps the last value, which starts as "DMT2".
     */
    private var selectDMTType: String = "DMT2"
    /**
     * Built on first use in setupRecyclerView. The listener forwards margin taps, with the row
     * view, to marginClick and receipt taps to onReceiptButtonClick.
     */
    private val adapter by lazy {
        DMTReportAdapter(
            object : DMTReportAdapter.OnTransactionClickListener {
                override fun onMarginClick(item: DMTReportDataItem, view: View) {
                    marginClick(item, view)
                }

                override fun onReceiptClick(item: DMTReportDataItem) {
                    onReceiptButtonClick(item)
                }
            },
            preferenceHelper
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The report layout is nested inside the base layout's detail container, so binding must
        // be set here before any helper touches its views.
        binding = ActivityDmtreportBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        setupRecyclerView()
        setDefaultDates()
        // Observers are attached last, after the adapter is on the RecyclerView and the date
        // fields are filled, so the first delivered state finds every view ready.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.dmtReportUiState.observe(this) { handleDMTReportUiState(it) }
    }

    /**
     * Applies each uiState emission in full: the loader, the error dialog, any pending route and
     * the adapter's load-more footer.
     */
    private fun handleUiState(uiState: DMTReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    /**
     * A null list means no search result yet, so the filter panel shows. Any list, even an empty
     * one, hides the panel and shows either the rows or the not-found text.
     */
    private fun handleDMTReportUiState(uiState: DMTReportActivityViewModel.DMTReportUiState) {
        uiState.list?.let { dmtReportList ->
            // LIST API RESPONSE

            binding.rvDMTReportRecycler.visibility =
                if (dmtReportList.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNotFound.visibility =
                if (dmtReportList.isEmpty()) View.VISIBLE else View.GONE

            hide(binding.clFilter)
            adapter.submitList(dmtReportList)

        } ?: run {

            //  FILTER UI
            visible(binding.clFilter)
            hide(binding.rvDMTReportRecycler)
            hide(binding.tvNotFound)
        }
    }

    /**
     * The dashboard route navigates back and then calls viewModel.onRouted(); a null route does
     * nothing.
     */
    private fun handleRoute(uiState: DMTReportActivityViewModel.UiState) {
        when (val route = uiState.route) {
            null -> {}


            DMTReportActivityViewModel.Route.DashboardActivity -> {
                handleAnimationBack(DashboardActivity())
                viewModel.onRouted()
            }
        }
    }


    /**
     * Endless paging: each scroll event checks whether the end of the list is on screen. If it is,
     * the view model is asked for more rows using the filters as the fields show them at that
     * moment.
     */
    private fun setupRecyclerView() {
        binding.rvDMTReportRecycler.adapter = adapter
        binding.rvDMTReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount

                // Example: with 20 items, position 15 as the first visible and 5 children on
                // screen, 5 + 15 = 20 >= 20, so more data is requested. When no item is laid out
                // the position is -1 and the check fails.
                if ((visibleItemCount + lastVisibleItem) >= totalItemCount && lastVisibleItem >= 0) {
                    // Load more data
                    val fromDate = binding.etFromDate.text.toString().trim()
                    val toDate = binding.etToDate.text.toString().trim()
                    val status = binding.etStatus.text.toString().trim()
                    val searchKey = binding.etSenderMobileNumber.text.toString().trim()
                    val dmtType = binding.etDMTType.text.toString().trim()

                    // Same text-to-code mapping as the search button.
                    if (dmtType == "DMR1") {
                        selectDMTType = "DMT1"
                    } else if (dmtType == "IMWLT") {
                        selectDMTType = "DMT2"
                    }
                    viewModel.getDMTReport(
                        fromDate, toDate,
                        selectedUserID, status, searchKey, selectDMTType
                    )

                }
            }

        })
    }


    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.dmt_report)

    }

    /**
     * Wires the header actions and filter fields. The search button is the only place that starts
     * a fresh report.
     */
    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { viewModel.onBackClick() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        // Hides the clear icon again; the users dialog shows it when a user is picked.
        binding.ivClearUser.setOnClickListener {
            hide(binding.ivClearUser)
            binding.etUser.setText("")
        }
        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etStatus.setOnClickListener { openStatusList() }
        binding.etDMTType.setOnClickListener { openDMTTypeList() }
        binding.btnSearch.setOnClickListener {
            // Call API with passable parameter
            if (binding.etUser.text.toString().trim().isEmpty()) {
                // An empty user field means the report is for the stored user id.
                selectedUserID = preferenceHelper.getStoredUserId()
            }
            val fromDate = binding.etFromDate.text.toString().trim()
            val toDate = binding.etToDate.text.toString().trim()
            val status = binding.etStatus.text.toString().trim()
            val searchKey = binding.etSenderMobileNumber.text.toString().trim()
            val dmtType = binding.etDMTType.text.toString().trim()

            if (dmtType == "DMR1") {
                selectDMTType = "DMT1"
            } else if (dmtType == "IMWLT") {
                selectDMTType = "DMT2"
            }
            // Starts a new report with the filters as typed; later pages go through getDMTReport
            // instead.
            viewModel.getInitialDMTReport(
                fromDate, toDate,
                selectedUserID, status, searchKey, selectDMTType
            )
        }
    }

    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        /** Default Date set to today */
        val defaultDate = Calendar.getInstance().time
        // Both fields start at today; selectedFromDate holds today too, selectedToDate stays null.
        val formattedDate =
            java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault())
                .format(defaultDate)
        // dd-MM-yyyy is the same order the pickers write with %02d-%02d-%04d, so both fields read
        // alike wherever the text came from.
        binding.etFromDate.setText(formattedDate)
        binding.etToDate.setText(formattedDate)
    }

    /**
     * Toggles the margin panel inside one report row and fills it for the row's user type. The
     * adapter passes the row view, so every findViewById lookup stays within that row.
     */
    internal fun marginClick(item: DMTReportDataItem, viewInflate: View) {
        val mainSegmentLayout = viewInflate.findViewById<ConstraintLayout>(R.id.clMargins)
        val tvFirmName = viewInflate.findViewById<AppCompatTextView>(R.id.tvFirmName)
        val tvMargin = viewInflate.findViewById<AppCompatTextView>(R.id.tvMargin)
        val tvParentName1 = viewInflate.findViewById<AppCompatTextView>(R.id.tvParentName1)
        val tvParentMargin1 = viewInflate.findViewById<AppCompatTextView>(R.id.tvParentMargin1)
        val tvParentName2 = viewInflate.findViewById<AppCompatTextView>(R.id.tvParentName2)
        val tvParentMargin2 = viewInflate.findViewById<AppCompatTextView>(R.id.tvParentMargin2)
        val tvMarginButton = viewInflate.findViewById<AppCompatTextView>(R.id.btnMargin)

        val usertype = item.usertype

        // The panel's current visibility sets the direction: visible collapses, gone or invisible
        // expands. The button tint follows the same choice.
        val isExpanding = !(mainSegmentLayout.visibility == View.VISIBLE)
        mainSegmentLayout.visibility = if (isExpanding) View.VISIBLE else View.GONE


        tvMarginButton.backgroundTintList = ContextCompat.getColorStateList(
            viewInflate.context,
            if (isExpanding) R.color.Pattens_Blue else R.color.light_gray
        )

        // The label flips apart from the visibility check: see_more becomes see_less, and any
        // other text becomes see_more.
        if (tvMarginButton.text.toString().trim() == getString(R.string.see_more)) {
            tvMarginButton.text = getString(R.string.see_less)
        } else {
            tvMarginButton.text = getString(R.string.see_more)
        }

        // The row's own margin comes from the field that matches usertype: "Retailer" uses
        // retailerMargin, "Distributor" uses distributorMargin, "MasterDistributor" uses
        // masterDistributorMargin, and anything else uses apiMargin. Only Retailer and Distributor
        // rows fill the two parent lines.
        when (usertype) {
            "Retailer" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.retailerMargin

                //Parent 1
                val parent1Name = item.parentName1
                if (!parent1Name.isNullOrEmpty()) {
                    tvParentName1.text = item.parentName1
                    visible(tvParentName1)
                    visible(tvParentMargin1)
                    if (!item.parentType1.isNullOrEmpty()) {
                        // The parent margin is picked by parentType1 with the same mapping as the
                        // row's own margin. A null or empty type leaves whatever text the view
                        // already had. A null or empty parentName1 hides both parent-1 views.
                        tvParentMargin1.text = when (item.parentType1) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    // Hide item
                    hide(tvParentName1)
                    hide(tvParentMargin1)
                }

                // Parent 2
                val parent2Name = item.parentName2
                if (!parent2Name.isNullOrEmpty()) {
                    tvParentName2.text = item.parentName2
                    visible(tvParentName2)
                    visible(tvParentMargin2)
                    if (!item.parentType2.isNullOrEmpty()) {
                        // Same rule for the second parent, using parentType2 and parentName2.
                        tvParentMargin2.text = when (item.parentType2) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    // Hide item
                    hide(tvParentName2)
                    hide(tvParentMargin2)
                }
            }

            "Distributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.distributorMargin

                //Parent 1
                val parent1Name = item.parentName1
                if (!parent1Name.isNullOrEmpty()) {
                    tvParentName1.text = item.parentName1
                    visible(tvParentName1)
                    visible(tvParentMargin1)
                    if (!item.parentType1.isNullOrEmpty()) {
                        // Identical to the Retailer branch; only the row's own margin differs.
                        tvParentMargin1.text = when (item.parentType1) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    // Hide item
                    hide(tvParentName1)
                    hide(tvParentMargin1)
                }

                // Parent 2
                val parent2Name = item.parentName2
                if (!parent2Name.isNullOrEmpty()) {
                    tvParentName2.text = item.parentName2
                    visible(tvParentName2)
                    visible(tvParentMargin2)
                    if (!item.parentType2.isNullOrEmpty()) {
                        tvParentMargin2.text = when (item.parentType2) {
                            "Retailer" -> item.retailerMargin
                            "Distributor" -> item.distributorMargin
                            "MasterDistributor" -> item.masterDistributorMargin
                            else -> item.apiMargin
                        }
                    }
                } else {
                    // Hide item
                    hide(tvParentName2)
                    hide(tvParentMargin2)
                }
            }


            "MasterDistributor" -> {
                // MasterDistributor rows and all other types change only the firm name and their
                // own margin. The parent views keep their previous text and visibility.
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
     * Opens the receipt screen for this row, putting dmtID under the "DMT_ID" extra and
     * "FROM_DMT_REPORT" under "trackClick".
     */
    internal fun onReceiptButtonClick(item: DMTReportDataItem) {
        val intent = Intent(this, DMTTransactionReceiptActivity::class.java)
        intent.putExtra("DMT_ID", item.dmtID)
        intent.putExtra("trackClick", "FROM_DMT_REPORT")
        startActivityWithAnimation(intent)
    }


    /**
     * Picking a user sets the id sent with requests, shows its firm name in the field and reveals
     * the clear icon.
     */
    private fun openUsersDialog() {
        val dialog = UsersDialogForDMTReport { selected ->
            selectedUserID = selected.id
            binding.etUser.setText(selected.firmName)
            visible(binding.ivClearUser)
        }
        dialog.show(supportFragmentManager, "UsersDialog")
    }

    /**
     * Shows an anchored list popup. Picking an entry writes its text into the status field, and
     * that text, "ALL" included, is what requests send as the status.
     */
    private fun openStatusList() {
        val statuses = listOf("ALL", "Success", "Failure", "Refunded", "Pending")
        val popup = ListPopupWindow(this)
        val statusAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            statuses
        )
        popup.setAnchorView(binding.etStatus)
        popup.setAdapter(statusAdapter)
        // The popup takes the field's measured width, so it lines up under the field.
        popup.width = binding.etStatus.width
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            val selected = statuses[position]
            binding.etStatus.setText(selected)
            popup.dismiss()
        }
        popup.show()
    }

    private fun openDMTTypeList() {
        // These labels are what the field shows; the search button and the scroll listener turn
        // them into the codes stored in selectDMTType.
        val dmtTypes = listOf("DMR1", "IMWLT")
        val popup = ListPopupWindow(this)
        val dmtAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            dmtTypes
        )
        popup.setAnchorView(binding.etDMTType)
        popup.setAdapter(dmtAdapter)
        popup.width = binding.etDMTType.width
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            val selected = dmtTypes[position]
            binding.etDMTType.setText(selected)
            popup.dismiss()
        }
        popup.show()
    }

    /**
     * Calculates the maximum allowed "To Date" based on the given "From Date".
     * The max date is the last day of the From Date's month, but never later than today
     * when the From Date lies in the current month.
     */

    private fun calculateMaxToDate(fromDate: Calendar): Calendar {
        val today = Calendar.getInstance()
        val max = Calendar.getInstance()

        // Both branches give the last day of fromDate's month. Example: a From Date on day 3 of
        // the current month with today on day 15 gives the smaller of day 31 and today, which is
        // today at the current time. A From Date in an earlier 30-day month gives day 30 at
        // fromDate's time of day.
        if (fromDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
            fromDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        ) {
            val maxAllowed = Calendar.getInstance().apply {
                timeInMillis = fromDate.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            max.timeInMillis = minOf(
                today.timeInMillis,
                maxAllowed.timeInMillis
            )
        } else {
            max.timeInMillis = fromDate.timeInMillis
            max.set(Calendar.DAY_OF_MONTH, fromDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return max
    }


    /**
     * Shows a DatePickerDialog for selecting the From Date.
     * Resets selectedToDate and To Date field to the max range, unless a manually
     * selected To Date is still within the allowed range.
     */
    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        // The picker opens on the stored From Date, or on today when none is stored.
        val baseCal = selectedFromDate ?: today

        val dialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                val selected = Calendar.getInstance().apply {
                    // clear() zeroes the time fields, so the stored date is midnight and day
                    // comparisons with other picked dates hold.
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }

                selectedFromDate = selected
                // DatePicker months are zero-based, so month + 1 is written, giving dd-MM-yyyy
                // like the default text.
                binding.etFromDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                /**  Keep a manually selected To Date while it is still in range */
                val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }
                // A To Date the user picked survives a new From Date only if it still lies in
                // [From Date, max]. Otherwise it is replaced below. Picked dates are at midnight,
                // so the comparisons are by day.
                if (isToDateManuallySelected) {
                    val toDate = selectedToDate
                    if (toDate != null &&
                        !toDate.before(selectedFromDate) &&
                        !toDate.after(maxToDate)
                    ) return@DatePickerDialog
                }

                /** Reset To Date to the max allowed value
                 *  Update both internal and UI value
                 *  Mark that To Date was not chosen by the user
                 */
                selectedToDate = maxToDate

                // maxToDate is never null here because selectedFromDate was just set.
                // Calendar.MONTH is zero-based, hence the plus one.
                binding.etToDate.setText(
                    String.format("%02d-%02d-%04d", maxToDate?.get(Calendar.DAY_OF_MONTH),
                        maxToDate?.get(Calendar.MONTH)?.plus(1),
                        maxToDate?.get(Calendar.YEAR))
                )
                isToDateManuallySelected = false
            },
            baseCal.get(Calendar.YEAR),
            baseCal.get(Calendar.MONTH),
            baseCal.get(Calendar.DAY_OF_MONTH)
        )

        // Stops the user from picking a From Date later than today.
        dialog.datePicker.maxDate = today.timeInMillis
        dialog.show()
    }


    private fun showToDatePicker() {
        val fromDate = selectedFromDate
        // setDefaultDates also stores today as selectedFromDate, so this toast shows only when no
        // From Date is stored.
        if (fromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        /**----------------------- Calculate the maximum allowed end date --------------------------*/

        val maxToDate = calculateMaxToDate(fromDate)

        /** ------------------ Choose a base date for initializing the picker --------------------*/
        var baseDate = selectedToDate
        // The picker opens on the stored To Date only if it lies within [From Date, max];
        // otherwise it opens on the max.
        if (baseDate == null || baseDate.before(fromDate) || baseDate.after(maxToDate)) {
            baseDate = maxToDate
        }

        /**-------------------------- Create a DatePickerDialog --------------------------------*/

        val dialog = DatePickerDialog(
            this, { _, year, month, day ->
                val selectedToDate = Calendar.getInstance().apply {
                    clear()
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }

                // The lambda's local selectedToDate shadows the field, so this. is needed to store
                // the value in the activity.
                this.selectedToDate = selectedToDate
                binding.etToDate.setText(String.format("%02d-%02d-%04d", day, month + 1, year))
                isToDateManuallySelected = true
            },
            baseDate.get(Calendar.YEAR),
            baseDate.get(Calendar.MONTH),
            baseDate.get(Calendar.DAY_OF_MONTH)
        )

        /** ------------- Set the minimum and maximum selectable dates on the picker --------------*/

        dialog.datePicker.minDate = fromDate.timeInMillis
        // The From Date's time is the lower bound and calculateMaxToDate's result the upper bound.
        // The picker therefore cannot yield a To Date outside the range the From picker checks.
        dialog.datePicker.maxDate = maxToDate.timeInMillis
        dialog.show()
    }

    /**
     * Starts the given intent with the slide_in and slide_out custom animations passed as activity
     * options.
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
