/*
 * Shows a paged DTH sale report as either a history or a pending-request view, chosen by the
 * "trackClick" intent extra. Filter choices live in the activity's fields and text inputs. The
 * search button turns them into a DTHSaleReportRequest for the view model's initial fetch, and the
 * scroll listener builds the same request to load further pages. The view model drives the screen
 * through two LiveData streams: one carries loading, errors, routing and the footer spinner, the
 * other carries the list, and a null list brings the filter panel back. The date pickers keep To
 * Date inside From Date's calendar month and no later than today.
 */
package com.ri.rechargeportal.presentation.dthsale.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityDthsalePendingRequestBinding
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dthsale.adapter.DTHSaleReportAdapter
import com.ri.rechargeportal.presentation.dthsale.dialog.DTHSaleOperatorDialog
import com.ri.rechargeportal.presentation.dthsale.dialog.UsersDialogForDTHSaleReport
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleReportActivityViewModel
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DTHSaleReportActivity : BaseActivity() {

    private lateinit var binding: ActivityDthsalePendingRequestBinding
    private val viewModel: DTHSaleReportActivityViewModel by viewModel()
    /**
     * Built on first use in setupRecyclerView. The listener passes the tapped row's view to
     * marginClick, which edits that row's child views directly rather than going through the
     * adapter.
     */
    private val adapter by lazy {
        DTHSaleReportAdapter(object : DTHSaleReportAdapter.OnTransactionClickListener {
            override fun onMarginClick(item: DTHSaleReportDataItem, view: View) {
                marginClick(item, view)
            }
        }, preferenceHelper)
    }

    /**
     * Starts as the current moment from setDefaultDates; after a pick it holds midnight of the
     * chosen day.
     */
    private var selectedFromDate: Calendar? = null
    /**
     * Stays null until a picker sets it, even though the To field shows today from the start, so
     * the first From pick always autofills To.
     */
    private var selectedToDate: Calendar? = null
    /**
     * Null until the operator dialog or the search button sets it; the clear icon sets it to an
     * empty string.
     */
    private var selectedOperatorID: String? = null
    /**
     * Set by the users dialog, or by the search button from the user field's text; paging requests
     * reuse whatever value it holds.
     */
    private var selectedUserID: String? = null
    /**
     * True only after a pick in the To picker; the From picker resets it whenever it autofills To
     * Date.
     */
    private var isToDateManuallySelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDthsalePendingRequestBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is switched off here, so in this activity loads
        // start only from the search button and the scroll listener.
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        setupRecyclerView()
        // Needs binding to be inflated first, and fills both date fields before any search can
        // read them.
        setDefaultDates()
        init()
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.dthSaleReportUiState.observe(this, ::handleDTHSaleReportUiState)
    }

    /**
     * Runs on every emission and reapplies every part of the state, so the loading, error, route
     * and footer values are all read from the same snapshot.
     */
    private fun handleUiState(uiState: DTHSaleReportActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState)
        adapter.showLoadingFooter(uiState.isLoadingMore)
    }

    /**
     * A null list means no search has been made, so the filter panel shows and both result views
     * hide. A non-null list hides the filters and shows either the recycler or the not-found text;
     * for example, an empty list shows only "not found".
     */
    private fun handleDTHSaleReportUiState(uiState: DTHSaleReportActivityViewModel.DTHSaleReportUiState) {
        uiState.list?.let {
            binding.rvDTHSaleReportReportRecycler
                .visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE

            binding.tvNotFound.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.clFilter.hide()
            adapter.submitList(it)
        } ?: run {
            binding.clFilter.visible()
            binding.rvDTHSaleReportReportRecycler.hide()
            binding.tvNotFound.hide()
        }
    }

    private fun handleRoute(uiState: DTHSaleReportActivityViewModel.UiState) {
        uiState.route?.let {
            when (it) {
                DTHSaleReportActivityViewModel.Route.DashboardActivity -> {
                    // onRouted tells the view model the route was handled after starting the back
                    // animation towards DTHSaleActivity.
                    handleAnimationBack(DTHSaleActivity())
                    viewModel.onRouted()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvDTHSaleReportReportRecycler.adapter = adapter

        binding.rvDTHSaleReportReportRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any layout manager other than LinearLayoutManager ends the callback without
                // loading.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount

                // The first visible position plus the on-screen child count reaching the item
                // count means the last row is showing. For example, 20 items, first visible 14 and
                // 6 children gives 20 >= 20, so a page is requested. A position of -1 (no visible
                // rows) is skipped.
                if (visibleItemCount + lastVisibleItemPosition >= totalItemCount &&
                    lastVisibleItemPosition >= 0
                ) {
                    // You've reached the end of the list
                    val status = if (intent.getStringExtra("trackClick") == "PENDING_REQ") {
                        // The pending view always sends the Pending string; other views send the
                        // status field's text, which may be empty.
                        getString(R.string.Pending)
                    } else {
                        binding.etStatus.text.toString().trim()
                    }
                    val fromDate = binding.etFromDate.text.toString().trim()
                    val toDate = binding.etToDate.text.toString().trim()
                    // These are the values left by the last search, so later pages use the same
                    // user and operator as the first page.
                    val userId = selectedUserID
                    val operatorId = selectedOperatorID
                    viewModel.getDTHSaleReport(DTHSaleReportRequest(fromDate, toDate, userId, operatorId, status))
                }
            }
        })
    }

    private fun initHeader() {
        // The extra is compared with the localized history string, so it has to carry that exact
        // text for the current locale; any value other than it or "PENDING_REQ" leaves the title
        // empty.
        binding.header.tvHeaderTitle.text = when (intent.getStringExtra("trackClick")) {
            getString(R.string.history) -> getString(R.string.history)
            "PENDING_REQ" -> getString(R.string.pending_request)
            else -> ""
        }
    }

    private fun init() {
        // Make status visible only when the header title is "History"
        val isHistory = intent.getStringExtra("trackClick") == getString(R.string.history)
        // The status picker is shown only in the history view; the pending view hides it because
        // its status is fixed to Pending.
        binding.textInputLayoutStatus.visibility = if (isHistory) View.VISIBLE else View.GONE
        binding.textInputLayoutStatus.visibility = if (isHistory) View.VISIBLE else View.GONE
    }

    private fun initClickListeners() {
        binding.header.apply {
            ivBack.setOnClickListener { viewModel.onBackClick() }
            flSupport.setOnClickListener { openSupportDialog() }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        }

        binding.etOperator.setOnClickListener { openDTHSaleOperatorDialog() }
        binding.ivClearOperator.setOnClickListener {
            binding.ivClearOperator.hide()
            binding.etOperator.setText("")
            // An empty string rather than null, which the search button keeps as it is, so the
            // request carries an empty operator id.
            selectedOperatorID = ""
        }
        binding.ivClearUser.setOnClickListener {
            binding.ivClearUser.hide()
            // With the text cleared, the next search sees an empty user field and falls back to
            // the stored user id.
            binding.etUser.setText("")
        }
        binding.etUser.setOnClickListener { openUsersDialog() }
        binding.etFromDate.setOnClickListener { showFromDatePicker() }
        binding.etToDate.setOnClickListener { showToDatePicker() }
        binding.etStatus.setOnClickListener { openStatusList() }

        binding.btnSearch.setOnClickListener {
            val selectedUser = binding.etUser.text.toString().trim()
            // An empty field maps to the logged-in user's stored id, the literal "All Users" maps
            // to "ALLUSER", and any other text keeps the id set by the users dialog.
            when {
                selectedUser.isEmpty() -> selectedUserID = preferenceHelper.storedUserId
                selectedUser == "All Users" -> selectedUserID = "ALLUSER"
            }

            // Turns a null operator id into an empty string so the request never carries null
            // here.
            if (selectedOperatorID.isNullOrEmpty()) {
                selectedOperatorID = ""
            }

            val status = if (intent.getStringExtra("trackClick") == "PENDING_REQ") {
                getString(R.string.Pending)
            } else {
                binding.etStatus.text.toString().trim()
            }

            val fromDate = binding.etFromDate.text.toString().trim()
            val toDate = binding.etToDate.text.toString().trim()

            // The search uses getInitialDTHSaleReport, while the scroll listener calls
            // getDTHSaleReport with a request built the same way.
            viewModel.getInitialDTHSaleReport(
                DTHSaleReportRequest(
                    fromDate,
                    toDate,
                    selectedUserID,
                    selectedOperatorID,
                    status
                )
            )
        }
    }

    /**
     * Both fields start at today in dd-MM-yyyy, the same shape the pickers write. selectedFromDate
     * holds today too, so the To Date picker opens from it.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val currentDate = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val dateString = dateFormat.format(currentDate)

        binding.etFromDate.setText(dateString)
        binding.etToDate.setText(dateString)
    }

    private fun openUsersDialog() {
        // The callback stores the picked user's id, shows its firm name in the field and reveals
        // the clear icon.
        UsersDialogForDTHSaleReport { selectedUser ->
            selectedUserID = selectedUser.id
            binding.etUser.setText(selectedUser.firmName)
            binding.ivClearUser.visible()
        }.apply { show(supportFragmentManager, "UsersDialog") }
    }


    private fun openStatusList() {
        // A fixed list of English labels; the chosen label is written into the field as it stands
        // and later sent as the status.
        val items = listOf("ALL", "Success", "Failure", "Refunded", "Pending")

        val listPopupWindow = ListPopupWindow(this)
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        listPopupWindow.anchorView = binding.etStatus // Attach to the input field
        listPopupWindow.setAdapter(adapter)
        listPopupWindow.width = binding.etStatus.width // Set width equal to the EditText
        // Modal lets a tap outside the popup dismiss it without a selection.
        listPopupWindow.isModal = true // Allows dismissing when clicking outside

        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            val selectedDevice = items[position]
            binding.etStatus.setText(selectedDevice)
            listPopupWindow.dismiss() // Dismiss the dialog when an item is selected
        }

        listPopupWindow.show()
    }

    /**
     * Gives the latest To Date allowed for a From Date. If From is in the current month and year,
     * the result is the earlier of now and the last day of that month; for example, From 10 March
     * with today 18 March gives 18 March. Otherwise the result is the last day of From's month, so
     * From 5 January gives 31 January, and February gives 28 or 29 through getActualMaximum.
     */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val maxToDate = Calendar.getInstance()

        return if (from.get(Calendar.MONTH) == today.get(Calendar.MONTH) && from.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            val endOfMonth = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            maxToDate.timeInMillis = minOf(today.timeInMillis, endOfMonth.timeInMillis)
            maxToDate
        } else {
            // In this branch the result keeps From's time of day, which is midnight once the
            // picker has set it.
            maxToDate.timeInMillis = from.timeInMillis
            maxToDate.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
            maxToDate
        }
    }
    /**
     * Opens on the last chosen From Date, or today, and blocks future days. After a pick it stores
     * the day, writes the field and recomputes the To limit. A manually picked To Date survives
     * only while it stays inside From to the limit: To 20 February with a new From of 3 February
     * is kept, but a new From of 3 March replaces it.
     */
    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val initialDate = selectedFromDate ?: today

        // clear() sets the time to midnight. The month is zero-based, so it is shown as month + 1.
        DatePickerDialog(this, { _, year, month, day ->
            selectedFromDate = Calendar.getInstance().apply {
                // clear() also resets every other calendar field before the date is set.
                clear()
                set(year, month, day)
            }
            binding.etFromDate.setText("%02d-%02d-%04d".format(day, month + 1, year))


            // Latest allowed To Date for the selected From Date
            val autoToDate = calculateMaxToDate(selectedFromDate!!)

            // If To Date was not manually selected or invalid, autofill it
            if (!isToDateManuallySelected || selectedToDate == null || selectedToDate!!.before(selectedFromDate) || selectedToDate!!.after(autoToDate)) {
                // The autofilled value goes into both the field and selectedToDate so that the To
                // picker opens on it.
                selectedToDate = autoToDate
                binding.etToDate.setText(
                    "%02d-%02d-%04d".format(autoToDate.get(Calendar.DAY_OF_MONTH), autoToDate.get(Calendar.MONTH) + 1, autoToDate.get(Calendar.YEAR))
                )
                // Marks To Date as filled in automatically, so a later From change may replace it
                // again.
                isToDateManuallySelected = false
            }

        }, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH)).apply {
            datePicker.maxDate = today.timeInMillis // Prevent future dates
        }.show()
    }
    private fun showToDatePicker() {
        // setDefaultDates sets selectedFromDate in onCreate and nothing sets it back to null, so
        // this toast only shows if that call order changes.
        if (selectedFromDate == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        val autoToDate = calculateMaxToDate(selectedFromDate!!)
        // Reuses the current To Date only while it lies between From Date and the limit; otherwise
        // the picker opens on the limit.
        val initialDate = if (selectedToDate == null || selectedToDate!!.before(selectedFromDate) || selectedToDate!!.after(autoToDate)) {
            autoToDate
        } else {
            selectedToDate!!
        }

        DatePickerDialog(this, { _, year, month, day ->
            val selectedToDateTemp = Calendar.getInstance().apply {
                clear()
                set(year, month, day)
            }

            selectedToDate = selectedToDateTemp
            binding.etToDate.setText("%02d-%02d-%04d".format(day, month + 1, year))
            // Marks To Date as chosen by hand, so the next From pick keeps it as long as it is
            // still in range.
            isToDateManuallySelected = true
        }, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH)).apply {
            // While From is still the default from setDefaultDates, this minimum carries the
            // current time of day rather than midnight.
            datePicker.minDate = selectedFromDate!!.timeInMillis // From Date as min
            datePicker.maxDate = autoToDate.timeInMillis // Max To Date range
        }.show()
    }

    private fun openDTHSaleOperatorDialog() {
        // The callback stores the picked operator's id and name, then clears any error shown on
        // the operator input.
        DTHSaleOperatorDialog { selectedPlan ->
            selectedOperatorID = selectedPlan.id
            binding.etOperator.setText(selectedPlan.name)
            binding.textInputLayoutOperator.error = null
            binding.textInputLayoutOperator.isErrorEnabled = false

        }.apply { show(supportFragmentManager, "Dialog") }
    }


    /**
     * Toggles the margin panel inside the tapped row and fills it. Visibility is read before the
     * toggle, so a panel that was open closes with a light gray button, and a closed one opens
     * with a Pattens_Blue button. The row's own margin is chosen by usertype, and unknown types
     * fall back to apiMargin.
     */
    private fun marginClick(item: DTHSaleReportDataItem, view: View) {
        val clWholesaleMargin = view.findViewById<ConstraintLayout>(R.id.clMargins)
        val tvFirmName = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvFirmName)
        val tvMargin = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvMargin)
        val tvParentName1 = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvParentName1)
        val tvParentMargin1  = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvParentMargin1)
        val tvParentName2 = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvParentName2)
        val tvParentMargin2  = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvParentMargin2)
        val btnMargin = view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.btnMargin)
        val userType = item.usertype
        val isVisible = clWholesaleMargin.isVisible

        clWholesaleMargin.visibility = if (isVisible) View.GONE else View.VISIBLE
        btnMargin.setBackgroundTintList(
            ContextCompat.getColorStateList(
                view.context,
                if (isVisible) R.color.light_gray else R.color.Pattens_Blue
            )
        )

        // The label flips by reading the button's current text: it turns into see_less only when
        // that text is exactly "See More", and into see_more otherwise.
        if (btnMargin.text.toString().trim() == "See More"){
            btnMargin.text = getString(R.string.see_less)
        } else {
            btnMargin.text = getString(R.string.see_more)
        }

        // Only Retailer and Distributor rows fill the two parent lines; for the other types those
        // views keep whatever state the row already had.
        when (userType){
            "Retailer" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.retailerMargin
                // The first parent line shows only when it has a name. Its margin is picked by
                // parentType1, and an unlisted type uses apiMargin; if the type is empty, the
                // margin text is left unchanged.
                if (!item.parentName1.isNullOrEmpty()){
                    tvParentName1.text = item.parentName1
                    tvParentName1.visible()
                    tvParentMargin1.visible()
                    if (item.parentType1.isNullOrEmpty().not()){
                        when(item.parentType1){
                            "Retailer" -> {
                                tvParentMargin1.text = item.retailerMargin
                            }
                            "Distributor" -> {
                                tvParentMargin1.text = item.distributorMargin
                            }
                            "MasterDistributor" ->{
                                tvParentMargin1.text = item.masterDistributorMargin
                            }
                            else -> {
                                tvParentMargin1.text = item.apiMargin
                            }
                        }
                    }
                }else{
                    tvParentName1.hide()
                    tvParentMargin1.hide()
                }
                // The second parent line follows the same rules as the first, using parentName2
                // and parentType2.
                if (!item.parentName2.isNullOrEmpty()){
                    tvParentName2.text = item.parentName2
                    tvParentName2.visible()
                    tvParentMargin2.visible()
                    if (item.parentType2.isNullOrEmpty().not()){
                        when(item.parentType2){
                            "Retailer" -> {
                                tvParentMargin2.text = item.retailerMargin
                            }
                            "Distributor" -> {
                                tvParentMargin2.text = item.distributorMargin
                            }
                            "MasterDistributor" ->{
                                tvParentMargin2.text = item.masterDistributorMargin
                            }
                            else -> {
                                tvParentMargin2.text = item.apiMargin
                            }
                        }
                    }
                }else{
                    tvParentName2.hide()
                    tvParentMargin2.hide()
                }
            }
            "Distributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.distributorMargin
                if (!item.parentName1.isNullOrEmpty()){
                    tvParentName1.text = item.parentName1
                    tvParentName1.visible()
                    tvParentMargin1.visible()
                    if (item.parentType1.isNullOrEmpty().not()){
                        when(item.parentType1){
                            "Retailer" -> {
                                tvParentMargin1.text = item.retailerMargin
                            }
                            "Distributor" -> {
                                tvParentMargin1.text = item.distributorMargin
                            }
                            "MasterDistributor" ->{
                                tvParentMargin1.text = item.masterDistributorMargin
                            }
                            else -> {
                                tvParentMargin1.text = item.apiMargin
                            }
                        }
                    }
                }else{
                    tvParentName1.hide()
                    tvParentMargin1.hide()
                }
                if (!item.parentName2.isNullOrEmpty()){
                    tvParentName2.text = item.parentName2
                    tvParentName2.visible()
                    tvParentMargin2.visible()
                    if (item.parentType2.isNullOrEmpty().not()){
                        when(item.parentType2){
                            "Retailer" -> {
                                tvParentMargin2.text = item.retailerMargin
                            }
                            "Distributor" -> {
                                tvParentMargin2.text = item.distributorMargin
                            }
                            "MasterDistributor" ->{
                                tvParentMargin2.text = item.masterDistributorMargin
                            }
                            else -> {
                                tvParentMargin2.text = item.apiMargin
                            }
                        }
                    }
                }else{
                    tvParentName2.hide()
                    tvParentMargin2.hide()
                }
            }
            "MasterDistributor" -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.masterDistributorMargin
            }
            else -> {
                tvFirmName.text = item.firmName
                tvMargin.text = item.apiMargin
            }
        }

    }

}
