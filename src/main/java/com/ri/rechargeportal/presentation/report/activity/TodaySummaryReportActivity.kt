/*
 * Displays a summary report for a from/to date range, split into tabs built from the recharge,
 * AEPS and utility data in the view model's UI state. onCreate fills both date fields with today
 * and requests that range from the view model. Each observed state is stored field by field, and
 * the pager is rebuilt only when all three item lists are present. The date pickers keep the range
 * inside the from-date's month and no later than today. Each accepted pick clears the stored lists
 * and requests the summary again using the text in the date fields, so those fields, not the
 * Calendar fields, decide what is queried.
 */
package com.ri.rechargeportal.presentation.report.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityTodaySummaryReportBinding
import com.ri.rechargeportal.domain.report.model.todaySummary.AEPSItem
import com.ri.rechargeportal.domain.report.model.todaySummary.RechargeItem
import com.ri.rechargeportal.domain.report.model.todaySummary.UtilityItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.report.adapter.todaySummary.TodaySummaryReportPagerAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.TodaySummaryReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Keeps the latest section flags and item lists so the pager can be rebuilt from them whenever all
 * three lists are present.
 */
class TodaySummaryReportActivity : BaseActivity() {

    private lateinit var binding: ActivityTodaySummaryReportBinding

    /**
     * Section flags from the latest state, passed unchanged to the pager adapter.
     */
    private var isAEPSAvailable: String? = null
    private var isUtilityAvailable: String? = null
    /**
     * Item lists from the latest state; null until a state carries them, and reset to null by
     * onDateChanged.
     */
    private var rechargeItemList: RechargeItem? = null
    private var aepsItemList: AEPSItem? = null
    private var utilityItemList: UtilityItem? = null

    /**
     * The stored from-date starts as the current time from setDefaultDates. Dates picked in a
     * dialog are set to midnight.
     */
    private var selectedFromDate: Calendar? = null
    private var selectedToDate: Calendar? = null
    /**
     * True only after the user picks a to-date. showFromDatePicker uses it to decide whether to
     * keep that date or replace it with the computed maximum.
     */
    private var isToDateManuallySelected = false

    private val viewModel: TodaySummaryReportActivityViewModel by viewModel()

    private lateinit var adapter: TodaySummaryReportPagerAdapter

    /**
     * Kept so that a rebuild can detach the previous mediator and remove the previous listener
     * before new ones are added.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTodaySummaryReportBinding.inflate(layoutInflater)

        // The report layout is added to the base activity's container, so the base layout stays
        // the content view.
        getBaseBinding().detailContainer.addView(binding.root)


        // ##########################################################################
        // ########################## HIDE SWIPE TO REFRESH #########################
        // ##########################################################################

        getBaseBinding().swipeToRefresh.isEnabled = false

        // ##########################################################################
        // #################################### HEADER ##############################
        // ##########################################################################

        initHeader()
        initClickListeners()
        // Dates must be filled before the first request, because the request reads the date text
        // fields.
        setDefaultDates()

        viewModel.todaySummary(
            binding.tvFromDate.text.toString().trim(),
            binding.tvToDate.text.toString().trim()
        )

        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
    }

    private fun handleUiState(uiState: TodaySummaryReportActivityViewModel.UiState) {

        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)

        // SECTIONS
        isAEPSAvailable = uiState.aepsSection
        isUtilityAvailable = uiState.utilitySection

        // Each handler stores its list and then checks readiness, so the pager is built by the
        // first of these calls that finds all three lists non-null.
        handleRechargeSummaryUiState(uiState)
        handleAEPSSummaryUiState(uiState)
        handleUtilitySummaryUiState(uiState)
    }

    private fun handleRechargeSummaryUiState(getTodaySummaryUiState: TodaySummaryReportActivityViewModel.UiState?) {

        rechargeItemList = getTodaySummaryUiState?.rechargeItemList
        checkAndSetupViewPager()
    }

    private fun handleAEPSSummaryUiState(aepsSummaryUiState: TodaySummaryReportActivityViewModel.UiState?) {
        aepsItemList = aepsSummaryUiState?.aepsItemList
        checkAndSetupViewPager()
    }

    private fun handleUtilitySummaryUiState(utilitySummaryUiState: TodaySummaryReportActivityViewModel.UiState?) {
        utilityItemList = utilitySummaryUiState?.utilityItemList
        checkAndSetupViewPager()
    }

    /**
     * If any list is still null, nothing happens and the current pager stays as it is.
     */
    private fun checkAndSetupViewPager() {
        if (rechargeItemList != null && aepsItemList != null && utilityItemList != null) {
            setupViewPager()
        }
    }

    /**
     * Clears the stored lists before the new request, so the pager can only be rebuilt from lists
     * that the following states supply again.
     */
    private fun onDateChanged() {
        rechargeItemList = null
        aepsItemList = null
        utilityItemList = null

        viewModel.todaySummary(
            binding.tvFromDate.text.toString().trim(),
            binding.tvToDate.text.toString().trim()
        )
    }

    private fun setupViewPager() {
        // A new adapter is created on every rebuild, so the tabs always reflect the current flags
        // and lists.
        adapter = TodaySummaryReportPagerAdapter(
            this,
            isAEPSAvailable,
            isUtilityAvailable,
            rechargeItemList,
            aepsItemList,
            utilityItemList
        )

        binding.viewPager.adapter = adapter

        // Detaching first stops the old mediator from still linking this TabLayout to the pager
        // after the new one attaches.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getTabTitle(position)
        }
        tabLayoutMediator?.attach()

        // This must run after attach, because the mediator creates the tabs whose titles are
        // copied into the custom views.
        setCustomTabTextStyle()
    }

    // Header
    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Today_Summary)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(DashboardActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.tvFromDate.setOnClickListener {
            showFromDatePicker()
        }

        binding.tvToDate.setOnClickListener {
            showToDatePicker()
        }
    }

    /**
     * Stores the current moment as the from-date but sets no to-date Calendar. The to-date picker
     * falls back to the computed maximum until a date is picked.
     */
    private fun setDefaultDates() {
        selectedFromDate = Calendar.getInstance()
        val today = Calendar.getInstance()
        val dateformatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val todaydate = dateformatter.format(today.time)

        binding.tvFromDate.text = todaydate
        binding.tvToDate.text = todaydate
    }

    /**
     * Replaces each tab's default view with a bold, padded TextView that has its own background
     * drawable.
     */
    private fun setCustomTabTextStyle() {
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)

            val customTab = TextView(this)
            customTab.text = tab?.text
            customTab.gravity = Gravity.CENTER
            customTab.setPadding(40, 20, 40, 20)
            customTab.setTextColor(
                if (i == 0)
                    ContextCompat.getColor(customTab.context, R.color.white)
                else
                    ContextCompat.getColor(customTab.context, R.color.white)
            )

            customTab.setTypeface(null, android.graphics.Typeface.BOLD)
            // Only the first tab starts with the selected background; later selection changes are
            // handled by the listener added below.
            customTab.background =
                if (i == 0)
                    ContextCompat.getDrawable(customTab.context, R.drawable.tab_selected_bg)
                else
                    ContextCompat.getDrawable(customTab.context, R.drawable.tab_unselected_bg)

            if (tab != null) {
                tab.customView = customTab
            }
        }

        // Removing the previous listener stops listeners from piling up, since this method runs on
        // every pager rebuild.
        tabSelectedListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A date change rebuilds the tabs, and this listener of an earlier build meets the
                // new tabs before the loop above gives them their TextView, so those are skipped.
                val customTab = tab?.customView as? TextView ?: return
                customTab.setTextColor(ContextCompat.getColor(customTab.context, R.color.white))
                customTab.background = ContextCompat.getDrawable(customTab.context,
                    R.drawable.tab_selected_bg)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customTab = tab?.customView as? TextView ?: return
                customTab.setTextColor(ContextCompat.getColor(customTab.context, R.color.white))
                customTab.background = ContextCompat.getDrawable(customTab.context, R.drawable.tab_unselected_bg)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }.also { tabSelectedListener = it })
    }

    /**
     * Returns the latest allowed to-date for a from-date. If the from-date is in the current
     * month, today is the limit: with today on 18 March and from 5 March, the result is 18 March
     * at the current time. Otherwise the limit is the last day of the from-date's month at the
     * from-date's time of day: from 10 Feb 2024 gives 29 Feb 2024.
     */
    private fun calculateMaxToDate(from: Calendar): Calendar {
        val today = Calendar.getInstance()
        val to = Calendar.getInstance()

        val sameMonth =
            from.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    from.get(Calendar.YEAR) == today.get(Calendar.YEAR)

        if (sameMonth) {
            val monthLastDate = Calendar.getInstance().apply {
                timeInMillis = from.timeInMillis
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }

            // Today lies in the same month here, so it is normally the smaller value. The
            // month-end check still caps the result at that month.
            val maxMillis = minOf(today.timeInMillis, monthLastDate.timeInMillis)
            to.timeInMillis = maxMillis
        } else {
            to.timeInMillis = from.timeInMillis
            to.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH))
        }

        return to
    }

    /**
     * The dialog opens on the stored from-date, or on today if none is stored.
     */
    private fun showFromDatePicker() {
        val today = Calendar.getInstance()
        val calendar = selectedFromDate ?: today

        DatePickerDialog(
            this,
            { _, year, month, day ->
                val date = Calendar.getInstance().apply {
                    set(year, month, day, 0, 0, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                selectedFromDate = date
                // Uses the same day-month-year pattern as setDefaultDates, so both paths send the
                // view model text in the same format.
                binding.tvFromDate.text = String.format(
                    "%02d-%02d-%04d",
                    day,
                    month + 1,
                    year
                )

                // The maximum is recomputed for the new from-date, because the allowed window
                // depends on its month.
                val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }
                // A manually picked to-date is kept while it still lies within the allowed range
                val keepToDate =
                    isToDateManuallySelected &&
                            selectedToDate != null &&
                            selectedToDate?.before(selectedFromDate) != true &&
                            selectedToDate?.after(maxToDate) != true

                // Example outside the current month: from 10 Jan with a manual to-date of 20 Jan,
                // then a new from-date of 25 Jan. The to-date now lies before the from-date, so it
                // is replaced with 31 Jan and the manual flag is cleared.
                if (!keepToDate) {
                    selectedToDate = maxToDate
                    binding.tvToDate.text = String.format(
                        "%02d-%02d-%04d",
                        maxToDate?.get(Calendar.DAY_OF_MONTH),
                        maxToDate?.get(Calendar.MONTH)?.plus(1),
                        maxToDate?.get(Calendar.YEAR)
                    )
                    isToDateManuallySelected = false
                }

                onDateChanged()
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).apply {
            // A from-date can never be later than today.
            datePicker.maxDate = today.timeInMillis
        }.show()
    }

    /**
     * Opens a picker limited to the range from the from-date through the maximum that
     * calculateMaxToDate allows for it.
     */
    private fun showToDatePicker() {
        val from = selectedFromDate
        // setDefaultDates also stores today as selectedFromDate, so this is null only when no
        // from-date is stored.
        if (from == null) {
            showToastMessage(getString(R.string.Please_select_From_Date_first))
            return
        }

        val maxToDate = selectedFromDate?.let { calculateMaxToDate(it) }
        // The dialog starts on the stored to-date only if it still lies inside the window;
        // otherwise it starts on the maximum.
        val calendar = selectedToDate?.takeIf {
            !it.before(from) && !it.after(maxToDate)
        } ?: maxToDate

        val datePicker = calendar?.let {
            DatePickerDialog(
                this,
                { _, year, month, day ->
                    val date = java.util.Calendar.getInstance().apply {
                        set(year, month, day, 0, 0, 0)
                        set(java.util.Calendar.MILLISECOND, 0)
                    }
                    selectedToDate = date
                    binding.tvToDate.text = String.format(
                        "%02d-%02d-%04d",
                        day,
                        month + 1,
                        year
                    )
                    // Marks the to-date as user-chosen, so a later from-date change keeps it while
                    // it stays inside the new window.
                    isToDateManuallySelected = true

                    onDateChanged()
                },
                calendar[java.util.Calendar.YEAR],
                calendar[java.util.Calendar.MONTH],
                calendar[java.util.Calendar.DAY_OF_MONTH]
            )
        }

        // The lower bound is the stored from-date's exact time: midnight when it was picked, or
        // the moment setDefaultDates ran.
        datePicker?.datePicker?.minDate = from.timeInMillis
        if (maxToDate != null) {
            datePicker?.datePicker?.maxDate = maxToDate.timeInMillis
        }

        datePicker?.show()
    }
}
