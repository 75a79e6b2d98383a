/*
 * Runs the dashboard screen. It inflates its layout into the base activity's container and
 * attaches several Koin-provided view models, whose LiveData states fill the balance cards, news
 * header, banner slider, quick summary and the service grids. Taps on those grids flow through
 * handleServicesItemClick or handlePaymentAndComplainServicesItemClick, which check values cached
 * in preferenceHelper (access flag, KYC status, per-service status) before choosing a form, an
 * activation screen or a message dialog. The balance strings cached from the balance state are
 * shared by many of those launches as intent extras. A Play in-app update check, a startup ad
 * popup and a one-time refer showcase run alongside, and the drawer hosts fragments swapped by
 * replaceFragment.
 */
package com.ri.rechargeportal.presentation.dashboard

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.cashback.activity.CashBackReportActivity
import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem
import com.ri.rechargeportal.databinding.ActivityDashboardBinding
import com.ri.rechargeportal.domain.dashboard.model.MyBalanceItemModel
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.aeps.activity.AEPSServiceActivationActivity
import com.ri.rechargeportal.presentation.aeps.activity.AEPSWithdrawFormActivity
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.CashDepositActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.CashDepositServiceActivationActivity
import com.ri.rechargeportal.presentation.complain.RegisterComplainActivity
import com.ri.rechargeportal.presentation.complain.RegisterComplainHistoryActivity
import com.ri.rechargeportal.presentation.contact.ContactUsActivityViewModel
import com.ri.rechargeportal.presentation.dashboard.adapter.banner.BannerImagesAdapter
import com.ri.rechargeportal.presentation.dashboard.adapter.complain.DashboardComplainServiceAdapter
import com.ri.rechargeportal.presentation.dashboard.adapter.fintech.FintechServicesAdapter
import com.ri.rechargeportal.presentation.dashboard.adapter.other.OtherServicesAdapter
import com.ri.rechargeportal.presentation.dashboard.adapter.payment.DashboardPaymentServicesAdapter
import com.ri.rechargeportal.presentation.dashboard.adapter.recharge_bill.RechargeAndBillPaymentAdapter
import com.ri.rechargeportal.presentation.dmt.activity.DMTServiceActivationActivity
import com.ri.rechargeportal.presentation.dmt.activity.DMTServiceMoneyTransferFormActivity
import com.ri.rechargeportal.presentation.dthsale.activity.DTHSaleActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivity
import com.ri.rechargeportal.presentation.fundRequest.FundRequestHistoryActivity
import com.ri.rechargeportal.presentation.khatabook.activity.KhataBookActivity
import com.ri.rechargeportal.presentation.margin.MyMarginMainActivity
import com.ri.rechargeportal.presentation.matm.activity.MATMServiceActivationActivity
import com.ri.rechargeportal.presentation.matm.activity.MATMServiceTransactionFormActivity
import com.ri.rechargeportal.presentation.moveToBank.activity.MoveToBankActivity
import com.ri.rechargeportal.presentation.movetouser.MoveToUserActivity
import com.ri.rechargeportal.presentation.movetowallet.MoveToWalletActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.notification.ViewModelHolder
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivityViewModel
import com.ri.rechargeportal.presentation.operators.RechargeAndBillPaymentOperatorsActivity
import com.ri.rechargeportal.presentation.others.OthersFragment
import com.ri.rechargeportal.presentation.packages.PackagesFragment
import com.ri.rechargeportal.presentation.pancard.activity.PanCardActivationActivity
import com.ri.rechargeportal.presentation.profile.ProfileFragment
import com.ri.rechargeportal.presentation.profile.personaldetails.PersonalDetailsActivity
import com.ri.rechargeportal.presentation.recharge.activity.GooglePlayRechargeActivity
import com.ri.rechargeportal.presentation.refer.ReferAndEarnActivity
import com.ri.rechargeportal.presentation.report.activity.RechargeReportActivity
import com.ri.rechargeportal.presentation.report.activity.TodaySummaryReportActivity
import com.ri.rechargeportal.presentation.report.fragment.ReportFragment
import com.ri.rechargeportal.presentation.settings.AudioLanguageSettingsActivity
import com.ri.rechargeportal.presentation.transactions.RecentTransactionsActivity
import com.ri.rechargeportal.presentation.users.MyUsersActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import uk.co.deanwild.materialshowcaseview.IShowcaseListener
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

/**
 * Inherits baseBinding, preferenceHelper, handleLoading, handleRedirection, showAlertDialog,
 * showToastMessage and the swipe-refresh helper from BaseActivity. Access, sign-up flow and KYC
 * decisions read flags through preferenceHelper, while the view models supply list and balance
 * data.
 */
class DashboardActivity : BaseActivity() {
    /**
     * Assigned early in onCreate, before any view is touched; sliderRunnable, the click listeners
     * and every observer depend on that order.
     */
    private lateinit var binding: ActivityDashboardBinding
    /**
     * Copied from the latest MyBalanceViewModel common state in handleMyBalanceCommonUiState and
     * forwarded as intent extras. They stay null until that state first arrives, and any extras
     * sent before then carry null.
     */
    private var utilityBal: String? = null
    private var mainBal: String? = null
    private var aepsBal: String? = null
    /**
     * Number of balance entries last shown, 1 to 4. The two summary toggle handlers use it to pick
     * which of the four summary containers to hide or show. A list size outside 1..4 leaves the
     * earlier value, or null, in place.
     */
    private var balanceItemSize: Int? = null

    /**
     * Each delegate lazily obtains a Koin view model scoped to this activity, so the instance
     * outlives configuration changes for as long as the activity's ViewModelStore keeps it.
     */
    private val bannerImagesViewModel: BannerImagesViewModel by viewModel()
    private val myBalanceViewModel: MyBalanceViewModel by viewModel()
    private val newsViewModel: NewsViewModel by viewModel()
    private val viewModel: ContactUsActivityViewModel by viewModel()
    private val startUpImageViewModel: StartUpImageViewModel by viewModel()
    private val dashBoardAllServicesViewModel: DashBoardAllServicesViewModel by viewModel()
    private val mobileAndDTHOperatorActivityViewModel: MobileAndDTHOperatorActivityViewModel by viewModel()

    /**
     * Passed to startUpdateFlowForResult and compared again in onActivityResult to recognise the
     * update flow's result.
     */
    private val updateRequestCode = 123
    /**
     * Created on first access. That is the update check in onCreate, unless the 30-minute skip
     * returns first, in which case onResume creates it.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * The three map-based service grids all send the tapped map to handleServicesItemClick, which
     * dispatches on its key entry.
     */
    private val fintechServicesAdapter: FintechServicesAdapter by lazy {
        FintechServicesAdapter(
            onClick = { handleServicesItemClick(it) },
        )
    }

    private val rechargeAndBillPaymentAdapter: RechargeAndBillPaymentAdapter by lazy {
        RechargeAndBillPaymentAdapter(
            onItemClick = { handleServicesItemClick(it) },
            context = this
        )
    }

    private val otherServicesAdapter: OtherServicesAdapter by lazy {
        OtherServicesAdapter(
            onClick = { handleServicesItemClick(it) },
            context = this
        )
    }

    private val bannerImagesAdapter: BannerImagesAdapter by lazy {
        BannerImagesAdapter(
            onClick = {
            }
        )
    }

    /**
     * The payment and complain grids share one click handler, which matches on the item's
     * serviceTitle rather than a key.
     */
    private val dashboardPaymentServicesAdapter: DashboardPaymentServicesAdapter by lazy {
        DashboardPaymentServicesAdapter(
            itemClickCallback = { handlePaymentAndComplainServicesItemClick(it) },
            context = this
        )
    }

    private val dashboardComplainServiceAdapter: DashboardComplainServiceAdapter by lazy {
        DashboardComplainServiceAdapter(
            onClick = { handlePaymentAndComplainServicesItemClick(it) },
            context = this
        )
    }

    /**
     * Bound to the main looper, so page changes posted by the slider run on the UI thread.
     */
    private val sliderHandler = Handler(Looper.getMainLooper())

    /**
     * Loop that posts itself again: each run advances one page and schedules the next after 3000
     * ms. With 4 banners at index 3 the target is (3 + 1) % 4 = 0, so the slider wraps to the
     * first page. With no banners the modulo by zero throws, the catch absorbs it, and the loop
     * stays stopped until startAutoSlider posts again.
     */
    private val sliderRunnable = object : Runnable {
        override fun run() {
            // Any exception also skips the postDelayed below, so a failing run ends the chain
            // instead of repeating.
            try {
                binding.viewPager.setCurrentItem(
                    (binding.viewPager.currentItem + 1) % bannerImagesAdapter.itemCount,
                    true
                )
                sliderHandler.postDelayed(this, 3000)
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Order matters. The dashboard binding is added to the base layout first, then grids and
     * listeners are set up, and only then are observers attached. That way the first LiveData
     * value finds adapters and views already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        // The dashboard view is nested inside the base container instead of being set as the
        // content view, so base views such as the refresh layout wrap it.
        baseBinding.detailContainer.addView(binding.root)

        // Enable pull-to-refresh
        baseBinding.swipeToRefresh.isEnabled = true
        // Both lambdas go to the base helper, which decides which one a pull triggers. Each one
        // issues its requests and clears the spinner right away, without waiting for responses.
        initSwipeToRefreshFeature(
            normalAction = {
                newsViewModel.getNews()
                myBalanceViewModel.checkAndCallDefaultSettings()
                baseBinding.swipeToRefresh.isRefreshing = false
            },
            specialAction = {
                dashBoardAllServicesViewModel.getAllServices()
                mobileAndDTHOperatorActivityViewModel.getAllOperatorsFromApi()
                myBalanceViewModel.todayQuickSummary()
                baseBinding.swipeToRefresh.isRefreshing = false
            }
        )

        // Only on a fresh start. After recreation the fragment manager restores the drawer
        // fragment itself, and adding one here would replace that restored instance.
        if (savedInstanceState == null) {
            // Once the refer showcase has been seen, the profile fragment goes straight into the
            // drawer. Until then it is added when the showcase is dismissed.
            if (preferenceHelper.isReferPromptShown) {
                replaceFragment(ProfileFragment())
            }
        }

        // The showcase needs both the unseen flag and a non-empty referral code. The same code
        // check in initSocialIcons decides whether the refer card it points at is shown at all.
        if (!preferenceHelper.isReferPromptShown && !preferenceHelper.storedReferralCodeValue.isNullOrEmpty()) {
            showReferPrompt()
        }

        // initOTPFlow runs before any services state arrives. The fintech and other-services
        // updates only touch their views in PasswordFlow, so the OTPFlow hiding set here stays in
        // place.
        initRecyclerViews()
        initSocialIcons()
        initClickListeners()
        initOTPFlow()
        initSlider()
        handleDrawerMenus()
        // Returns without querying Play when Later was tapped within the last 30 minutes.
        checkForAppUpdate()

        // Observe dashboard banner images data ui state
        bannerImagesViewModel.uiState.observe(this, ::handleBannerImagesCommonUiState)

        // Observe balance data ui state
        myBalanceViewModel.uiState.observe(this, ::handleMyBalanceCommonUiState)
        // balanceItems drives the visible balance cards. The common uiState above only caches the
        // raw balance strings and feeds the loading and error handling.
        myBalanceViewModel.balanceItems.observe(this, ::handleMyBalanceUiState)
        myBalanceViewModel.quickSummaryUiState.observe(this, ::handleQuickSummaryUiState)

        // Observe news data ui state
        newsViewModel.uiState.observe(this, ::handleNewsCommonUiState)
        newsViewModel.newsUiState.observe(this, ::handleNewsUiState)

        // Observe start up image data ui state
        startUpImageViewModel.uiState.observe(this, ::handleStartUpImageCommonUiState)
        startUpImageViewModel.startUpImageUiState.observe(this, ::handleStartUpImageUiState)

        // Observe all services data ui state
        dashBoardAllServicesViewModel.uiState.observe(this, ::handleAllServicesCommonUiState)
        dashBoardAllServicesViewModel.rechargeAndBillServicesUiState.observe(
            this,
            ::handleRechargeAndBillPaymentServicesUiState
        )

        dashBoardAllServicesViewModel.fintechServicesUiState.observe(
            this,
            ::handleFintechServicesUiState
        )

        dashBoardAllServicesViewModel.otherServicesUiState.observe(
            this,
            ::handleOtherServicesUiState
        )

        dashBoardAllServicesViewModel.paymentServicesUiState.observe(
            this,
            ::handlePaymentServicesUiState
        )

        dashBoardAllServicesViewModel.complainServicesUiState.observe(
            this,
            ::handleComplainServicesUiState
        )

        // Publishes this view model through the shared holder object, so code outside this
        // activity can reach the same instance.
        ViewModelHolder.dashboardViewModel = dashBoardAllServicesViewModel

        // The event's value is ignored; the badge is recomputed from
        // preferenceHelper.unreadNotificationCount each time the event fires.
        dashBoardAllServicesViewModel.notificationEvent.observe(this) {
            updateNotificationCountBadge()
        }

        // Observe contact us data ui state
        viewModel.uiState.observe(this, ::handleUiState)

        // Settings condition
        setViewPagerHeightBasedOnVariant()

        // Set back press callback
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is registered enabled, so back never closes the screen directly. finish
            // runs only from the dialog's Yes button, and the drawer fragments are not on a back
            // stack to pop.
            override fun handleOnBackPressed() {

                // Create custom alert dialog
                showAlertDialog("Exit", "Are you sure you want to exit?", "Yes", "No", onYesClick = {
                    finish()
                })

            }
        })

    }

    /**
     * Uses 100 dp when the stored banner-size value is Yes in any letter case, otherwise 200 dp,
     * then converts to pixels. At a density of 2.0 that gives 200 or 400 px.
     */
    private fun setViewPagerHeightBasedOnVariant() {
        val fixedHeight = when {
            preferenceHelper.storedBannerSizeValue.equals("Yes", true) -> 100
            else -> 200
        }
        val layoutParams = binding.viewPager.layoutParams
        layoutParams.height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fixedHeight.toFloat(), resources.displayMetrics).toInt()
        // Reassigning the params is what requests a new layout; changing the height field alone
        // would not request one.
        binding.viewPager.layoutParams = layoutParams

    }

    /**
     * Contact-us state only drives the shared loading indicator and the error dialog.
     */
    private fun handleUiState(uiState: ContactUsActivityViewModel.UiState) {
        // Show progress bar
        handleLoading(uiState.loading)

        // Show error dialog
        showErrorDialog(uiState.error)
    }

    /**
     * Routes arrive in the same state object as loading and error, so a single emission can both
     * update the spinner and navigate.
     */
    private fun handleAllServicesCommonUiState(uiState: DashBoardAllServicesViewModel.UiState) {
        // Show progress bar
        handleLoading(uiState.loading)

        // Show error dialog
        showErrorDialog(uiState.error)

        // Handle route
        handleRoute(uiState.route)
    }

    /**
     * Reads the count from preferences each time, so it reflects whatever other screens stored. A
     * count of zero or below hides the badge.
     */
    private fun updateNotificationCountBadge() {
        val notificationCount = preferenceHelper.unreadNotificationCount
        if (notificationCount > 0) {
            binding.tvNotificationCount.visible()
            binding.tvNotificationCount.text = notificationCount.toString()
        } else {
            binding.tvNotificationCount.hide()
        }
    }

    /**
     * This handler and the four below are thin adapters from each view model state to the matching
     * grid update.
     */
    private fun handleRechargeAndBillPaymentServicesUiState(uiState: DashBoardAllServicesViewModel.RechargeAndBillServicesUiState) {
        updateRechargeAndBillPaymentServicesRecyclerView(uiState.rechargeServices)
    }

    private fun handleFintechServicesUiState(uiState: DashBoardAllServicesViewModel.FintechServicesUiState) {
        updateFintechServicesRecyclerView(uiState.fintechServices)
    }

    private fun handleOtherServicesUiState(uiState: DashBoardAllServicesViewModel.OtherServicesUiState) {
        updateOtherServicesRecyclerView(uiState.otherServices)
    }

    private fun handlePaymentServicesUiState(uiState: DashBoardAllServicesViewModel.PaymentServicesUiState) {
        updatePaymentService(uiState.getPaymentServiceItems)
    }

    private fun handleComplainServicesUiState(uiState: DashBoardAllServicesViewModel.ComplainServicesUiState) {
        updateComplainService(uiState.getComplainServiceItems)
    }

    /**
     * The banner state feeds the loading indicator and then the adapter.
     */
    private fun handleBannerImagesCommonUiState(uiState: BannerImagesViewModel.UiState) {
        // Show progress bar
        handleLoading(uiState.loading)

        // With a Success status and a null or empty list, the slider and its dot indicator are
        // removed from view.
        if (uiState.status == "Success") {
            if (uiState.bannerImages.isNullOrEmpty()) {
                // Hide slider when there are no banners
                binding.viewPager.hide()
                binding.dotsIndicator.hide()
            } else {
                // Show error dialog
                showErrorDialog(uiState.error)
            }
        } else {
            // Show error dialog
            showErrorDialog(uiState.error)
        }

        // Handle banner images ui state
        handleBannerImagesUiState(uiState)
    }

    /**
     * The list is passed to the adapter whatever the status. The slider is then restarted, which
     * first drops any pending run, so only one loop is ever scheduled and the next run uses the
     * new item count.
     */
    private fun handleBannerImagesUiState(bannerImagesUiState: BannerImagesViewModel.UiState) {
        val bannerImages = bannerImagesUiState.bannerImages
        bannerImagesAdapter.submitList(bannerImages)
        startAutoSlider()
    }

    private fun handleNewsCommonUiState(uiState: NewsViewModel.UiState) {
        // Show progress bar
        handleLoading(uiState.loading)

        // Show error dialog
        showErrorDialog(uiState.error)
    }

    /**
     * A TextView that ellipsizes with a marquee scrolls only while it is selected or focused, so
     * selecting it lets a long news line scroll.
     */
    private fun handleNewsUiState(uiState: NewsViewModel.NewsUiState) {
        binding.tvWelcomeTextHeader.text = uiState.news
        binding.tvWelcomeTextHeader.isSelected = true
    }

    private fun handleStartUpImageCommonUiState(uiState: StartUpImageViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
    }

    /**
     * Only a Success status with a non-empty URL can open the popup, and showAdPopupDialog may
     * still skip it because of the stored opt-out.
     */
    private fun handleStartUpImageUiState(uiState: StartUpImageViewModel.StartUpImageUiState) {
        if (uiState.status == "Success" && !uiState.imageURL.isNullOrEmpty()) {
            showAdPopupDialog(
                imageURL = uiState.imageURL,
                imageCODE = uiState.imageCODE
            )
        }
    }

    /**
     * A null summary sets all three texts to null, which blanks them instead of keeping old
     * figures.
     */
    private fun handleQuickSummaryUiState(uiState: MyBalanceViewModel.QuickSummaryUiState) {
        val quickSummeryInfo = uiState.todayQuickSummaryData
        binding.tvTodaySale.text = quickSummeryInfo?.todaySale
        binding.tvTodayCommission.text = quickSummeryInfo?.todayEarning
        binding.tvPayment.text = quickSummeryInfo?.todayPayment
    }

    /**
     * Overwrites the three cached balance strings on every emission; later intents read whatever
     * the most recent state held.
     */
    private fun handleMyBalanceCommonUiState(uiState: MyBalanceViewModel.UiState) {
        // Show progress bar
        handleLoading(uiState.loading)

        // Show error dialog
        showErrorDialog(uiState.error)

        mainBal = uiState.mainBal
        utilityBal = uiState.utilityBal
        aepsBal = uiState.aepsBal

    }

    /**
     * Writes the first amount to the header, hides all four summary containers, then fills only
     * the container whose slot count equals the list size. The filled container stays hidden until
     * llShowBalView toggles it. Example: three items fill the Three* views with items 0, 1 and 2
     * and set balanceItemSize to 3.
     */
    private fun handleMyBalanceUiState(balanceItems: List<MyBalanceItemModel>) {

        // Assign data
        binding.tvMainBal.text = balanceItems[0].amount

        // Hide balance summary view
        binding.clOneBalancesView.hide()
        binding.clTwoBalancesView.hide()
        binding.clThreeBalancesView.hide()
        binding.clFourBalancesView.hide()

        // A size outside 1..4 matches no branch, so no container is filled and balanceItemSize
        // keeps its earlier value.
        when (balanceItems.size) {
            1 -> {
                balanceItemSize = balanceItems.size
                binding.OneViewMainBal.setBalanceData(
                    imageRes = balanceItems[0].resource,
                    label = balanceItems[0].label,
                    balance = balanceItems[0].amount,
                )
            }

            2 -> {
                balanceItemSize = balanceItems.size
                binding.TwoViewMainBal.setBalanceData(
                    imageRes = balanceItems[0].resource,
                    label = balanceItems[0].label,
                    balance = balanceItems[0].amount,
                )
                binding.TwoViewUtilityBal.setBalanceData(
                    imageRes = balanceItems[1].resource,
                    label = balanceItems[1].label,
                    balance = balanceItems[1].amount,
                )
            }

            3 -> {
                balanceItemSize = balanceItems.size
                binding.ThreeViewMainBal.setBalanceData(
                    imageRes = balanceItems[0].resource,
                    label = balanceItems[0].label,
                    balance = balanceItems[0].amount,
                )
                binding.ThreeViewUtilityBal.setBalanceData(
                    imageRes = balanceItems[1].resource,
                    label = balanceItems[1].label,
                    balance = balanceItems[1].amount,
                )
                binding.ThreeViewAEPSBal.setBalanceData(
                    imageRes = balanceItems[2].resource,
                    label = balanceItems[2].label,
                    balance = balanceItems[2].amount,
                )
            }

            4 -> {
                balanceItemSize = balanceItems.size
                binding.fourViewMainBal.setBalanceData(
                    imageRes = balanceItems[0].resource,
                    label = balanceItems[0].label,
                    balance = balanceItems[0].amount,
                )
                binding.fourViewUtilityBal.setBalanceData(
                    imageRes = balanceItems[1].resource,
                    label = balanceItems[1].label,
                    balance = balanceItems[1].amount,
                )
                binding.fourViewAEPSBal.setBalanceData(
                    imageRes = balanceItems[2].resource,
                    label = balanceItems[2].label,
                    balance = balanceItems[2].amount,
                )
                binding.fourViewOutStandingBal.setBalanceData(
                    imageRes = balanceItems[3].resource,
                    label = balanceItems[3].label,
                    balance = balanceItems[3].amount,
                )
            }
        }
    }

    /**
     * Throttles the update prompt using the time stored when the user tapped Later. Example: Later
     * at time T and a relaunch at T + 12 min gives elapsed 720000 ms, which is below 1800000 ms.
     * It prints a recheck in (1800000 − 720000) / 60000 = 18 minutes and returns without
     * contacting Play.
     */
    private fun checkForAppUpdate() {
        val prefs = getSharedPreferences("update_prefs", MODE_PRIVATE)
        val lastCheckedTime = prefs.getLong("last_later_time", 0L)
        val currentTime = System.currentTimeMillis()
        val refreshInterval = 30 * 60 * 1000 // 30 minutes (in milliseconds)

        // Zero means Later has never been tapped, so the check always goes on to Play.
        if (lastCheckedTime != 0L) {
            val elapsed = currentTime - lastCheckedTime
            if (elapsed < refreshInterval) {
                println("⏳ Skipping update check. Will recheck after ${(refreshInterval - elapsed) / 60000} minutes.")
                return
            }
        }

        // The Play call is asynchronous, and only a success listener is attached. The sheet
        // appears only when an update is available and the flexible type is allowed.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                val availableVersionCode = info.availableVersionCode()
                showUpdateDialog(availableVersionCode)
            }
        }
    }

    /**
     * Builds the bottom sheet that lets the user choose between Later and Update now.
     */
    private fun showUpdateDialog(availableVersionCode: Int) {
        val currentVersionCode = packageManager.getPackageInfo(packageName, 0).longVersionCode

        // The Play version code (an Int) is compared with this package's longVersionCode. An equal
        // or lower available code produces the up-to-date text instead of the version message.
        val message = if (availableVersionCode > currentVersionCode) {
            val currentVersionDisplay = "v$currentVersionCode"
            val availableVersionDisplay = "v$availableVersionCode"
            "A new version ($availableVersionDisplay) of the app is available.\nYou're currently on ($currentVersionDisplay).\nPlease update to continue."
        } else {
            "You’re using the latest version."
        }

        // Inflate custom bottom sheet layout
        val bottomSheetView = layoutInflater.inflate(R.layout.bottomsheet_update_available, null)
        val tvMessage = bottomSheetView.findViewById<AppCompatTextView>(R.id.tvMessage)
        val btnLater = bottomSheetView.findViewById<MaterialButton>(R.id.btnLater)
        val btnUpdateNow = bottomSheetView.findViewById<MaterialButton>(R.id.btnUpdateNow)

        tvMessage.text = message

        // Not cancelable, so back presses and outside taps cannot close it; one of the two buttons
        // must be chosen.
        val bottomSheetDialog = BottomSheetDialog(this).apply {
            setContentView(bottomSheetView)
            setCancelable(false)
            setDismissWithAnimation(true)
        }

        btnLater.setOnClickListener {
            val prefs = getSharedPreferences("update_prefs", MODE_PRIVATE)
            // Writes the current time under the key that checkForAppUpdate reads, which starts the
            // 30-minute quiet period.
            prefs.edit { putLong("last_later_time", System.currentTimeMillis()) }
            showToastMessage("We’ll remind you after 30 minutes.")
            bottomSheetDialog.dismiss()
        }

        // The sheet closes first, then startInAppUpdate queries the update info again before
        // starting the flow.
        btnUpdateNow.setOnClickListener {
            bottomSheetDialog.dismiss() // Close bottom sheet
            startInAppUpdate()          // Launch Play Store update flow
        }

        bottomSheetDialog.show()
    }

    /**
     * Starts Play's flexible update, which downloads in the background, under updateRequestCode.
     * It then registers installStateListener so a finished download can prompt a restart.
     */
    private fun startInAppUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.FLEXIBLE,
                    this,
                    updateRequestCode
                )
                // Registered after every successful start; onDestroy unregisters it once.
                appUpdateManager.registerListener(installStateListener)
            }
        }
    }

    /**
     * Property initialisers run when the activity is constructed, so the listener exists before
     * any update flow can register it.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Only the DOWNLOADED status reacts; other install statuses are ignored.
            showCompleteUpdateDialog()
        }
    }

    /**
     * Restart calls completeUpdate, which installs the downloaded update and restarts the app. The
     * dialog is not cancelable and has no other button, so Restart is the only way out.
     */
    private fun showCompleteUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle("Update Ready")
            .setMessage("The update has been downloaded. Restart to apply it.")
            .setCancelable(false)
            .setPositiveButton("Restart") { _, _ ->
                appUpdateManager.completeUpdate()
            }
            .show()
    }

    /**
     * One-time showcase that spotlights the refer card. With dismiss-on-touch off, only the
     * dismiss text closes it, and that fires the listener below.
     */
    private fun showReferPrompt() {
        MaterialShowcaseView.Builder(this)
            .setTarget(binding.clRefer)
            .setTitleText("🎁 Refer and Earn")
            .setContentText("Invite your friends and start earning rewards every time they join using your referral.")
            .setDismissText("Got it 👍")
            .setDismissOnTouch(false)
            .setMaskColour(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTextColor(ContextCompat.getColor(this, R.color.white))
            .setTitleTextColor(ContextCompat.getColor(this, R.color.white))
            .setDismissTextColor(ContextCompat.getColor(this, R.color.white))
            .withCircleShape()
            .setFadeDuration(400)
            .setListener(object : IShowcaseListener {
                override fun onShowcaseDisplayed(materialShowcaseView: MaterialShowcaseView?) {
                    // Nothing to do here
                }

                override fun onShowcaseDismissed(materialShowcaseView: MaterialShowcaseView?) {
                    // Stores the seen flag, so the next onCreate adds the profile fragment
                    // directly. It then adds the fragment now and opens the drawer to show it.
                    preferenceHelper.isReferPromptShown = true
                    replaceFragment(ProfileFragment())
                    binding.drawerLayout.openDrawer(GravityCompat.START)
                }

            })
            .build()
            .show(this)
    }

    /**
     * The adapter is set before the dots are attached, so the indicator can see the pager's pages.
     * The loop starts before any banners arrive, and with an empty list the runnable's catch ends
     * it.
     */
    private fun initSlider() {
        binding.viewPager.adapter = bannerImagesAdapter
        binding.dotsIndicator.attachTo(binding.viewPager)
        startAutoSlider()
    }

    /**
     * Removing pending callbacks first keeps a single loop alive however often this runs: once
     * here and again for each banner state.
     */
    private fun startAutoSlider() {
        sliderHandler.removeCallbacks(sliderRunnable)
        sliderHandler.postDelayed(sliderRunnable, 3000)
    }

    /**
     * Each social icon is shown only for a non-empty stored value, and both social containers are
     * hidden when no value qualifies. Example: if only the telegram value is set, one icon and
     * both containers stay visible.
     */
    private fun initSocialIcons() {
        val urls = listOf(
            preferenceHelper.storedYoutubeValue to binding.ivYoutube,
            preferenceHelper.storedFacebookValue to binding.ivFacebook,
            preferenceHelper.storedInstagramValue to binding.ivInstagram,
            preferenceHelper.storedTelegramValue to binding.ivTelegram,
            preferenceHelper.storedWhatsAppValue to binding.ivWhatsapp
        )

        // Set once any value is non-empty, and read after the loop to decide whether the
        // surrounding containers show.
        var hasValidUrl = false
        urls.forEach { (url, view) ->
            if (!url.isNullOrEmpty()) {
                view.visibility = View.VISIBLE
                hasValidUrl = true
            } else {
                view.visibility = View.GONE
            }
        }

        if (preferenceHelper.storedReferralCodeValue.isNullOrEmpty()) {
            binding.clRefer.visibility = View.GONE
        }

        // Both the row and its card use the same flag, so an empty row never leaves an empty card
        // behind.
        binding.llSocialMedia.visibility = if (hasValidUrl) View.VISIBLE else View.GONE
        binding.cvSocialMedia.visibility = if (hasValidUrl) View.VISIBLE else View.GONE
    }

    /**
     * The drawer's package entry appears only in PasswordFlow, and only when show-package is Yes
     * or the margin flag is true; every other case hides it.
     */
    private fun handleDrawerMenus() {
        if (preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
            val shouldShowPackage =
                preferenceHelper.storedShowPackageValue == "Yes" || preferenceHelper.storedShowMyMarginRefSMyM
            if (shouldShowPackage) {
                binding.included.clPackage.visible()
            } else {
                binding.included.clPackage.hide()
            }
        } else {
            binding.included.clPackage.hide()
        }
    }

    /**
     * True only when the last child's bottom equals the viewport height plus the scroll offset.
     * Example: child bottom 2400 px, height 1600 px and scrollY 800 px give diff 0 and true, while
     * scrollY 790 gives diff 10 and false.
     */
    fun isAtBottom(nestedScrollView: NestedScrollView): Boolean {
        val child = nestedScrollView.getChildAt(nestedScrollView.childCount - 1)
        val diff = child.bottom - (nestedScrollView.height + nestedScrollView.scrollY)
        return diff == 0
    }

    /**
     * The duration scales with distance at 0.5 ms per pixel, capped at 1200 ms. Example: scrollY
     * 800 animates over 400 ms, while scrollY 3000 would need 1500 ms and is capped to 1200. The
     * animator drives the scrollY property by name, so setScrollY is called on each frame.
     */
    fun smoothScrollToTopDynamic(nestedScrollView: NestedScrollView) {
        val scrollDistance = nestedScrollView.scrollY.toFloat()
        val duration = (scrollDistance * 0.5).toLong().coerceAtMost(1200L) // max 1.2s

        val animator = ObjectAnimator.ofInt(nestedScrollView, "scrollY", nestedScrollView.scrollY, 0).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
        }
        animator.start()
    }

    /**
     * Besides the listeners, this also fills the header texts, so it must run after the binding is
     * inflated.
     */
    private fun initClickListeners() {
        // Names longer than 18 characters are cut to their first 16 plus an ellipsis. A
        // 20-character firm name shows 16 characters and "...", while an 18-character one is shown
        // whole; a null or empty name leaves the text untouched.
        preferenceHelper.storedFirmName.takeIf { !it.isNullOrEmpty() }?.let { firmName ->
            binding.tvUserName.text = if (firmName.length > 18)
                "Hii, ${firmName.take(16)}..."
            else
                "Hii, $firmName"
        }

        // Handle user type display
        if (preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow" && preferenceHelper.storedUserType == "Retailer") {
            // Under OTPFlow a stored type of Retailer is displayed as User; any other combination
            // shows the stored type unchanged.
            binding.tvUserType.text = "User"
        } else {
            binding.tvUserType.text = preferenceHelper.storedUserType
        }

        // The four shortcut cards only notify the view model. Navigation happens when its route
        // comes back through handleAllServicesCommonUiState.
        binding.cvAddMoney.setOnClickListener {
            dashBoardAllServicesViewModel.onAddMoneyClick()
        }

        binding.cvComplain.setOnClickListener {
            dashBoardAllServicesViewModel.onMyQRClick()
        }

        binding.cvReport.setOnClickListener {
            dashBoardAllServicesViewModel.onTXNReportClick()
        }

        binding.cvSummary.setOnClickListener {
            dashBoardAllServicesViewModel.onSummaryClick()
        }

        // The home icon scrolls to the top only when the page sits exactly at its bottom; anywhere
        // else the tap only plays the press animation.
        binding.ivHomeMenu.setOnClickListener {
            it.animateTapEffectWithColor {
                if (isAtBottom(binding.nestedScrollView)) {
                    smoothScrollToTopDynamic(binding.nestedScrollView)
                }
            }
        }

        binding.ivDrawerMenu.setOnClickListener {
            it.animateTapEffectWithColor {
                binding.drawerLayout.openDrawer(GravityCompat.START)
                // After the drawer opens, if contentFrame holds the profile fragment, that
                // fragment is asked to run init again so its content is refreshed.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
                if (currentFragment is ProfileFragment) {
                    currentFragment.init()
                }
            }
        }

        binding.ivSettingMenu.setOnClickListener {
            it.animateTapEffectWithColor {
                handleRedirection(AudioLanguageSettingsActivity())
            }
        }

        // OTPFlow opens the cashback report at once, without the tap animation. Other flows
        // animate first, then open the margin screen only when the margin flag is set, and the
        // coming-soon dialog otherwise.
        binding.ivMarginMenu.setOnClickListener {
            if (preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow") {
                handleRedirection(CashBackReportActivity())
            } else {
                if (!preferenceHelper.storedShowMyMarginRefSMyM) {
                    it.animateTapEffectWithColor {
                        openComingSoonDialog()
                    }
                } else {
                    it.animateTapEffectWithColor {
                        handleRedirection(MyMarginMainActivity())
                    }
                }
            }
        }

        binding.included.ivClose.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        binding.flSupport.setOnClickListener {
            openSupportDialog()
        }

        // The badge is hidden before leaving; onResume recomputes it from preferences when the
        // user comes back.
        binding.ivNotificationIcon.setOnClickListener {
            binding.tvNotificationCount.hide()
            handleRedirection(NotificationActivity())
        }

        binding.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.clRefer.setOnClickListener {
            it.animateTapEffectWithColor {
                handleRedirection(ReferAndEarnActivity())
            }
        }

        // Pairs each drawer row with its selection icon, so one handler can clear every indicator
        // and mark the tapped one.
        val sideMenuIcons = mapOf(
            binding.included.clProfile to binding.included.ivProfileSideIcon,
            binding.included.clReport to binding.included.ivReportSideIcon,
            binding.included.clPackage to binding.included.ivPackageSideIcon,
            binding.included.clOthers to binding.included.ivOthersSideIcon
        )

        // Every row gets the same map, so the handler can reach all four icons whichever row was
        // tapped.
        sideMenuIcons.forEach { (group, selectedIcon) ->
            group.setOnClickListener { handleSideMenuClick(sideMenuIcons, selectedIcon, group) }
        }

        binding.ivYoutube.setOnClickListener { clickYoutube() }
        binding.ivFacebook.setOnClickListener { clickFaceBook() }
        binding.ivInstagram.setOnClickListener { clickInstagram() }
        binding.ivTelegram.setOnClickListener { clickTelegram() }
        binding.ivWhatsapp.setOnClickListener { clickWhatsApp() }

        // Goes back from the summary to the full balance card. It hides the summary container for
        // the current balanceItemSize, anchors the pager below clBalanceView, and fades that card
        // in, or out if it is already visible.
        binding.ivShowSummaryView.setOnClickListener {
            it.animateTapEffectWithColor {
                // Hide balance summary view
                when (balanceItemSize) {
                    1 -> binding.clOneBalancesView.hide()
                    2 -> binding.clTwoBalancesView.hide()
                    3 -> binding.clThreeBalancesView.hide()
                    4 -> binding.clFourBalancesView.hide()
                }

                // Show balance view
                (binding.viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // The new top constraint takes effect only once the params object is set back
                    // on the pager.
                    topToBottom = R.id.clBalanceView
                    binding.viewPager.layoutParams = this
                }

                // Animate
                val target = binding.clBalanceView
                toggleViewWithFade(target)

            }
        }

        // Collapse balance view and toggle the balance summary view when clicked
        binding.llShowBalView.setOnClickListener {
            // Reverse of the summary icon. It fades the balance card out, toggles the summary
            // container that matches balanceItemSize, and anchors the pager below that container.
            it.animateTapEffectWithColor {

                // Hide balance view
                binding.clBalanceView.animate()
                    .translationY(-20f)
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        // After the fade, the card is removed from layout and its offset is reset,
                        // so a later fade-in starts from the same position.
                        binding.clBalanceView.visibility = View.GONE
                        binding.clBalanceView.translationY = 0f
                    }

                // Assign constraint to view pager
                val balanceViews = mapOf(
                    1 to (binding.clOneBalancesView to R.id.clOneBalancesView),
                    2 to (binding.clTwoBalancesView to R.id.clTwoBalancesView),
                    3 to (binding.clThreeBalancesView to R.id.clThreeBalancesView),
                    4 to (binding.clFourBalancesView to R.id.clFourBalancesView)
                )

                // When balanceItemSize is null or outside 1..4, the lookup returns null, so only
                // the fade-out above runs and the pager keeps its old anchor.
                balanceViews[balanceItemSize]?.let { (view, idRes) ->
                    // Animate
                    toggleViewWithFade(view)

                    (binding.viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = idRes
                        binding.viewPager.layoutParams = this
                    }
                }
            }
        }
    }

    private fun openRechargeReport(activity: DashboardActivity) {
        activity.handleRedirection(RechargeReportActivity())
    }

    /**
     * Drives drawer-row selection: one indicator shows, and the content fragment is swapped.
     */
    private fun handleSideMenuClick(
        map: Map<ConstraintLayout, AppCompatImageView>,
        view: AppCompatImageView,
        layout: ConstraintLayout,
    ) {
        // INVISIBLE keeps each icon's layout space, so the rows do not shift when the selection
        // moves.
        for (value in map.values) {
            value.visibility = View.INVISIBLE
        }

        // Step 2: Set the clicked view to be visible
        view.visibility = View.VISIBLE

        // Rows are matched against the included layout's views. A new fragment is created on every
        // tap, even for the row already shown, so the previous fragment's state is dropped.
        when (layout) {
            binding.included.clProfile -> {
                replaceFragment(ProfileFragment())
            }

            binding.included.clReport -> {
                replaceFragment(ReportFragment())
            }

            binding.included.clPackage -> {
                replaceFragment(PackagesFragment())
            }

            binding.included.clOthers -> {
                replaceFragment(OthersFragment())
            }
        }

    }

    /**
     * Does nothing when the start drawer is already closed.
     */
    fun closeDrawer() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * OTPFlow hides the payment, other-services and fintech sections and the summary toggle, and
     * recolours the complain block. PasswordFlow and any other value show those views again.
     */
    private fun initOTPFlow() {
        if (preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow") {
            binding.llPaymentService.hide()
            binding.llOtherService.hide()
            binding.ivShowSummaryView.hide()
            binding.rvFintechServicesRecycler.hide()
            // In OTPFlow this colour is fixed here, because updateOtherServicesRecyclerView, which
            // sets it otherwise, only acts in PasswordFlow.
            binding.llComplain.setBackgroundColor(getColor(R.color.colorSecondary))
        } else {
            binding.llPaymentService.visible()
            binding.llOtherService.visible()
            binding.ivShowSummaryView.visible()
            binding.rvFintechServicesRecycler.visible()
        }
    }

    /**
     * A view that is not visible fades in from 20 px above. A visible one slides up 20 px while
     * fading out and is then set to GONE, with its offset reset so the next fade-in starts from
     * the same place.
     */
    private fun toggleViewWithFade(view: View) {
        if (view.visibility == View.VISIBLE) {
            view.animate()
                .translationY(-20f)
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    view.visibility = View.GONE
                    view.translationY = 0f
                }
        } else {
            // Alpha and offset are set before VISIBLE, so the view does not flash at full opacity
            // before the animation starts.
            view.alpha = 0f
            view.translationY = -20f
            view.visibility = View.VISIBLE
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
        }
    }

    /**
     * Shrinks the view to 90% over 100 ms and grows it back over 100 ms, then runs onClickDone
     * only after the second phase ends. Wrapped actions therefore start about 200 ms after the
     * tap. Declared as a member extension, so it can only be used inside this activity.
     */
    fun View.animateTapEffectWithColor(onClickDone: () -> Unit) {
        animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(100)
            .withEndAction {
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .withEndAction {
                        onClickDone()
                    }
                    .start()
            }.start()
    }

    /**
     * Adapters are attached before any observer is registered, so the first list submission always
     * has a recycler to show it.
     */
    private fun initRecyclerViews() {
        binding.rvFintechServicesRecycler.adapter = fintechServicesAdapter
        binding.rvRechargeAndBillPaymentRecycler.adapter = rechargeAndBillPaymentAdapter
        binding.rvOtherServiceRecycler.adapter = otherServicesAdapter
        binding.rvPaymentServiceRecycler.adapter = dashboardPaymentServicesAdapter
        binding.rvComplainServiceRecycler.adapter = dashboardComplainServiceAdapter
    }

    /**
     * Acts only in PasswordFlow; in other flows the section stays as initOTPFlow left it. A null
     * or empty list hides the recycler instead of showing an empty grid.
     */
    private fun updateFintechServicesRecyclerView(fintechServices: List<Map<String, Any?>>?) {
        if (preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
            if (fintechServices.isNullOrEmpty()) {
                binding.rvFintechServicesRecycler.hide()
            } else {
                fintechServicesAdapter.submitList(fintechServices)
                binding.rvFintechServicesRecycler.visible()
            }
        }
    }

    /**
     * Submitted in every sign-up flow, unlike the fintech and other-services grids.
     */
    private fun updateRechargeAndBillPaymentServicesRecyclerView(fintechServices: List<Map<String, Any?>>) {
        rechargeAndBillPaymentAdapter.submitList(fintechServices)
    }

    /**
     * Besides showing or hiding the section, this swaps the two neighbouring backgrounds so the
     * visible sections alternate colours. With other services present, payment is light primary
     * and complain is secondary; without them the two trade colours.
     */
    private fun updateOtherServicesRecyclerView(otherServices: List<Map<String, Any?>>?) {
        if (preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
            val isNotEmpty = !otherServices.isNullOrEmpty()
            // A null list is replaced with an empty one, so the adapter is always given a list.
            otherServicesAdapter.submitList(if (isNotEmpty) otherServices else emptyList())
            binding.llOtherService.isVisible = isNotEmpty
            binding.llPaymentService.setBackgroundColor(
                getColor(
                    if (isNotEmpty) R.color.colorPrimaryLight else R.color.colorSecondary
                )
            )
            binding.llComplain.setBackgroundColor(
                getColor(
                    if (isNotEmpty) R.color.colorSecondary else R.color.colorPrimaryLight
                )
            )
        }
    }

    private fun updatePaymentService(getPaymentServiceItems: List<PaymentAndComplainServicesItem>) {
        dashboardPaymentServicesAdapter.submitList(getPaymentServiceItems)
    }

    private fun updateComplainService(getComplainServiceItems: List<PaymentAndComplainServicesItem>) {
        dashboardComplainServiceAdapter.submitList(getComplainServiceItems)
    }

    private fun handleRoute(route: DashBoardAllServicesViewModel.Route?) {
        // Null routes are ignored. After navigating, the route is reported back through onRouted.
        route?.run {
            // MyQRRoute is raised by the complain card and opens complain history; AddMoneyRoute
            // goes through the funding gate below.
            when (route) {
                is DashBoardAllServicesViewModel.Route.AddMoneyRoute -> onAddMoneyClick()
                is DashBoardAllServicesViewModel.Route.MyQRRoute -> handleRedirection(RegisterComplainHistoryActivity())
                is DashBoardAllServicesViewModel.Route.TXNReportRoute -> handleRedirection(
                    RecentTransactionsActivity()
                )

                is DashBoardAllServicesViewModel.Route.SummaryRoute -> handleRedirection(
                    TodaySummaryReportActivity()
                )
            }

            // Reset route
            dashBoardAllServicesViewModel.onRouted()
        }
    }

    /**
     * A transparent window background lets the layout's own shape show instead of the default
     * dialog frame.
     */
    private fun openComingSoonDialog() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.coming_soon_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Gate for adding funds. With SAFO Yes and PGKYC Yes, KYC must be Verified, and otherwise the
     * KYC dialog is offered. With SAFO Yes but PGKYC not Yes, the screen opens directly.
     */
    private fun onAddMoneyClick() {
        if (preferenceHelper.storedSAFORef == "Yes") {
            if (preferenceHelper.storedPGKYCRef == "Yes") {
                // Only an exact Verified status passes; Processing, null or any other value opens
                // the KYC dialog.
                if (preferenceHelper.storedKYCStatus == "Verified") {
                    val intent = Intent(
                        this,
                        AddFundOnlineActivity::class.java
                    ).apply {
                        putExtra("mainBal", mainBal)
                        putExtra("utilityBal", utilityBal)
                    }

                    val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.slide_in, R.anim.slide_out
                    )

                    startActivity(intent, animationOptions.toBundle())
                } else {
                    openKYCVerifyDialog()
                }
            } else {
                val intent = Intent(
                    this,
                    AddFundOnlineActivity::class.java
                ).apply {
                    putExtra("mainBal", mainBal)
                    putExtra("utilityBal", utilityBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in, R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }
        } else if (preferenceHelper.storedSAMUPIRef == "Yes") {
            // When SAFO is not Yes, the disabled-feature alert is shown whatever the SAMUPI value
            // holds.
            showAlertDialog(
                title = getString(R.string.Alert),
                message = getString(R.string.This_feature_is_disabled_please_contact_support_team),
                positiveButtonTitle = getString(R.string.ok),
                negativeButtonTitle = "",
            )
        } else {
            showAlertDialog(
                title = getString(R.string.Alert),
                message = getString(R.string.This_feature_is_disabled_please_contact_support_team),
                positiveButtonTitle = getString(R.string.ok),
                negativeButtonTitle = "",
            )
        }
    }

    /**
     * Offers two exits: dismiss, or close and go to personal details to complete KYC.
     */
    private fun openKYCVerifyDialog() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.kyc_verify_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<MaterialButton>(R.id.btnKYC).setOnClickListener {
            dialog.dismiss()
            handleRedirection(PersonalDetailsActivity())
        }
        dialog.show()
    }

    /**
     * Replaces whatever contentFrame holds, without adding to the back stack, using enter, exit,
     * pop-enter and pop-exit animations. commit is asynchronous, so the fragment is not yet
     * attached when this returns.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in, R.anim.fade_out,
                R.anim.pop_enter, R.anim.pop_exit
            )
            .replace(R.id.contentFrame, fragment)
            .commit()
    }

    /**
     * Dispatches on the map's key entry. A missing entry becomes the string "null" through
     * toString, and keys not listed fall through with no action. Example: key Electricity with
     * value X opens the bill operators screen with typeKey Electricity and type X.
     */
    private fun handleServicesItemClick(item: Map<String, Any?>) {
        val clickedKey = item["key"].toString()
        val clickedValue = item["value"].toString()
        when (clickedKey) {
            "MATM" -> {
                handleMATMServicesClick(clickedKey)
            }

            "CASH_DEPOSIT1" -> {
                handleCashDepositServiceClick(clickedKey)
            }

            "AEPS1", "AEPS2" -> {
                handleAEPSServicesClick(clickedKey)
            }

            "DMT1", "DMT2" -> {
                handleDMTServicesClick(clickedKey)
            }

            "CableTV", "Broadband", "Postpaid", "Insurance", "Electricity", "Gas", "Water", "Landline", "Fastag", "PipedGas", "Finance" -> {
                // Bill categories go to the operators list with the display value under type,
                // while Mobile, DTH and GiftCard send it under typeValue; each target screen reads
                // its own extra name.
                processBillPayment(
                    clickedKey = clickedKey,
                    clickedValue = clickedValue
                )
            }

            "Mobile", "DTH", "GiftCard" -> {
                processMobileDTHPostPaidAndGiftCardBillPayment(
                    clickedKey = clickedKey,
                    clickedValue = clickedValue
                )
            }

            "GOOGLE_PLAY" -> {
                // GOOGLE_PLAY opens its recharge screen directly with both balances, skipping the
                // access and KYC checks used by the fintech keys.
                val intent = Intent(
                    this,
                    GooglePlayRechargeActivity::class.java
                ).apply {
                    putExtra("mainBal", mainBal)
                    putExtra("utilityBal", utilityBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }

            "DTH_SALE" -> {
                // DTH_SALE likewise opens its screen with no service or KYC checks.
                handleRedirection(DTHSaleActivity())
            }

            "Pancard" -> {
                handlePanCardServiceClick()
            }
        }
    }

    private fun processMobileDTHPostPaidAndGiftCardBillPayment(
        clickedKey: String,
        clickedValue: String,
    ) {
        val intent = Intent(this, MobileAndDTHOperatorActivity::class.java).apply {
            putExtra("typeKey", clickedKey)
            putExtra("typeValue", clickedValue)
            putExtra("mainBal", mainBal)
            putExtra("utilityBal", utilityBal)
        }

        val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in, R.anim.slide_out
        )

        startActivity(intent, animationOptions.toBundle())
    }

    private fun processBillPayment(
        clickedKey: String,
        clickedValue: String,
    ) {
        val intent = Intent(this, RechargeAndBillPaymentOperatorsActivity::class.java).apply {
            putExtra("typeKey", clickedKey)
            putExtra("type", clickedValue)
            putExtra("mainBal", mainBal)
            putExtra("utilityBal", utilityBal)
        }

        val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.slide_in, R.anim.slide_out
        )

        startActivity(intent, animationOptions.toBundle())
    }

    /**
     * Same check order as the other services: an access value of No blocks first, then the KYC
     * status, then the service's own status.
     */
    private fun handlePanCardServiceClick() {
        val pancardData = preferenceHelper.getPancardServiceDetails()

        // Missing details give null fields, so the access check passes, and with KYC Verified the
        // null status leads to the activation screen.
        if (pancardData?.access == "No") {
            // Service not allowed
            showErrorDialog(getString(R.string.You_do_not_have_access_to_use_this_service))
            return
        }

        // Check KYC status
        if (preferenceHelper.storedKYCStatus == "Verified") {
            // Access allowed and PAN is active
            if (pancardData?.status == "Verified") {
                if (pancardData.panType == "FullForm") {
                    // Redirect to full form screen
                    showToastMessage("Go To Form Screen")
                } else {
                    showErrorDialog(getString(R.string.service_only_for_website))
                }
            } else if (pancardData?.status == "Processing") {
                showErrorDialog(getString(R.string.activation_status_process_message))
            } else {
                // Redirect to service activation screen
                handleRedirection(PanCardActivationActivity())
            }
        } else if (preferenceHelper.storedKYCStatus == "Processing") {
            showErrorDialog(getString(R.string.kyc_status_process_message))
        } else {
            showKycPendingDialog()
        }

    }

    /**
     * A Verified service opens the deposit screen, and any status other than Verified or
     * Processing opens activation. Both carry the clicked key as typeKey.
     */
    private fun handleCashDepositServiceClick(clickedKey: String) {
        val cashDepositData = preferenceHelper.getCashDepositServiceDetails()

        // Only the exact value No blocks here; null or any other access value continues to the KYC
        // checks.
        if (cashDepositData?.access == "No") {
            // Service not allowed
            showErrorDialog(getString(R.string.You_do_not_have_access_to_use_this_service))
            return
        }

        // Check KYC status
        if (preferenceHelper.storedKYCStatus == "Verified") {
            // Access allowed and CASH DEPOSIT is active
            if (cashDepositData?.status == "Verified") {
                // Redirect to cash deposit screen
                val intent = Intent(
                    this,
                    CashDepositActivity::class.java
                ).apply {
                    putExtra("typeKey", clickedKey)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            } else if (cashDepositData?.status == "Processing") {
                showErrorDialog(getString(R.string.activation_status_process_message))
            } else {
                // Redirect to service activation screen
                val intent = Intent(
                    this,
                    CashDepositServiceActivationActivity::class.java
                ).apply {
                    putExtra("typeKey", clickedKey)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }
        } else if (preferenceHelper.storedKYCStatus == "Processing") {
            showErrorDialog(getString(R.string.kyc_status_process_message))
        } else {
            showKycPendingDialog()
        }
    }

    /**
     * Follows the cash deposit checks, except that the activation screen is opened through
     * handleRedirection and receives no typeKey extra.
     */
    private fun handleMATMServicesClick(clickedKey: String) {
        val matmData = preferenceHelper.getMATMServiceDetails()

        if (matmData?.access == "No") {
            // Service not allowed
            showErrorDialog(getString(R.string.You_do_not_have_access_to_use_this_service))
            return
        }

        // Check KYC status
        if (preferenceHelper.storedKYCStatus == "Verified") {
            // Access allowed and MATM is active
            if (matmData?.status == "Verified") {
                // Redirect to MATM Transaction screen
                val intent = Intent(
                    this,
                    MATMServiceTransactionFormActivity::class.java
                ).apply {
                    putExtra("typeKey", clickedKey)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            } else if (matmData?.status == "Processing") {
                showErrorDialog(getString(R.string.activation_status_process_message))
            } else {
                // Redirect to MATM Activation screen
                handleRedirection(MATMServiceActivationActivity())
            }
        } else if (preferenceHelper.storedKYCStatus == "Processing") {
            showErrorDialog(getString(R.string.kyc_status_process_message))
        } else {
            showKycPendingDialog()
        }

    }

    /**
     * Reads the details object that matches AEPS1 or AEPS2 and passes its access, status and
     * provider to the shared flow; other keys do nothing.
     */
    private fun handleAEPSServicesClick(clickedKey: String) {
        when (clickedKey) {
            "AEPS1" -> {
                val aeps1Data = preferenceHelper.getAEPS1ServiceDetails()
                handleAEPSServiceFlow(
                    clickedKey = clickedKey,
                    access = aeps1Data?.access,
                    status = aeps1Data?.status,
                    provider = aeps1Data?.provider,
                )
            }

            "AEPS2" -> {
                val aeps2Data = preferenceHelper.getAEPS2ServiceDetails()
                handleAEPSServiceFlow(
                    clickedKey = clickedKey,
                    access = aeps2Data?.access,
                    status = aeps2Data?.status,
                    provider = aeps2Data?.provider,
                )
            }
        }
    }

    /**
     * Shared by both AEPS keys, so one set of checks serves both details objects.
     */
    private fun handleAEPSServiceFlow(
        clickedKey: String,
        access: String?,
        status: String?,
        provider: String?,
    ) {
        // Only the exact value No blocks; null details pass through to the KYC checks.
        if (access == "No") {
            // Service not allowed
            showErrorDialog(getString(R.string.You_do_not_have_access_to_use_this_service))
            return
        }

        // Check KYC status
        if (preferenceHelper.storedKYCStatus == "Verified") {
            // Access allowed and AEPS is active
            if (status == "Verified") {
                // Redirect to AEPS withdraw screen
                val intent = Intent(
                    this,
                    AEPSWithdrawFormActivity::class.java
                ).apply {
                    putExtra("typeKey", clickedKey)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            } else if (status == "Processing") {
                // A Processing status normally shows the pending message, except for the one
                // provider value matched here, which is sent back to the activation screen
                // instead.
                if (provider == "paysprint_aeps") {
                    handleAEPSServiceActivation(clickedKey)
                } else {
                    showErrorDialog(getString(R.string.activation_status_process_message))
                }
            } else {
                // Redirect to AEPS Activation screen
                handleAEPSServiceActivation(clickedKey)
            }
        } else if (preferenceHelper.storedKYCStatus == "Processing") {
            showErrorDialog(getString(R.string.kyc_status_process_message))
        } else {
            showKycPendingDialog()
        }
    }

    /**
     * Checks for the two AEPS keys first, so any other key launches nothing.
     */
    private fun handleAEPSServiceActivation(clickedKey: String) {
        if (clickedKey == "AEPS1" || clickedKey == "AEPS2") {
            // Redirect to AEPS Activation screen
            val intent = Intent(
                this,
                AEPSServiceActivationActivity::class.java
            ).apply {
                putExtra("typeKey", clickedKey)
            }

            val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in,
                R.anim.slide_out
            )

            startActivity(intent, animationOptions.toBundle())
        }
    }

    /**
     * Builds a new dialog on every call, with a fixed Warning title and the given message; the OK
     * button only dismisses it.
     */
    private fun showErrorDialog(message: String) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.service_error_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Set title and message dynamically (if needed)
        val titleTextView = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
        titleTextView.text = getString(R.string.Warning)

        val messageTextView = dialogView.findViewById<AppCompatTextView>(R.id.tvMessage)
        messageTextView.text = message

        val okButton = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        okButton.setOnClickListener {
            dialog.dismiss()
        }

        // The transparent background is applied before show, so the dialog first appears without
        // the default frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Reuses the error layout with a fixed KYC-pending message.
     */
    private fun showKycPendingDialog() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.service_error_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Set title and message dynamically (if needed)
        val titleTextView = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
        titleTextView.text = getString(R.string.Warning)

        val messageTextView = dialogView.findViewById<AppCompatTextView>(R.id.tvMessage)
        messageTextView.text = getString(R.string.kyc_status_pending_message)


        // The redirection button is revealed only in this dialog. It closes the dialog and opens
        // personal details.
        val redirectionBtn = dialogView.findViewById<MaterialButton>(R.id.btnRedirection)
        redirectionBtn.visible()
        redirectionBtn.setOnClickListener {
            dialog.dismiss()
            handleRedirection(PersonalDetailsActivity())
        }

        val okButton = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        okButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Follows the AEPS dispatch for the two DMT keys, without a provider value.
     */
    private fun handleDMTServicesClick(clickedKey: String) {
        when (clickedKey) {
            "DMT1" -> {
                val dmt1Data = preferenceHelper.getDMT1ServiceDetails()
                handleDMTServiceFlow(
                    clickedKey = clickedKey,
                    access = dmt1Data?.access,
                    status = dmt1Data?.status
                )
            }

            "DMT2" -> {
                val dmt2Data = preferenceHelper.getDMT2ServiceDetails()
                handleDMTServiceFlow(
                    clickedKey = clickedKey,
                    access = dmt2Data?.access,
                    status = dmt2Data?.status
                )
            }
        }
    }

    /**
     * A Verified DMT service opens the transfer form with typeKey and the utility balance;
     * Processing shows the pending message.
     */
    private fun handleDMTServiceFlow(
        clickedKey: String,
        access: String?,
        status: String?,
    ) {
        // As in the other flows, only the exact value No stops the tap here.
        if (access == "No") {
            // Service not allowed
            showErrorDialog(getString(R.string.You_do_not_have_access_to_use_this_service))
            return
        }

        // Check KYC status
        if (preferenceHelper.storedKYCStatus == "Verified") {
            // Access allowed and DMT is active
            if (status == "Verified") {
                // Redirect to DMT Transection screen
                val intent = Intent(
                    this,
                    DMTServiceMoneyTransferFormActivity::class.java
                ).apply {
                    putExtra("typeKey", clickedKey)
                    putExtra("utilityBal", utilityBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            } else if (status == "Processing") {
                showErrorDialog(getString(R.string.activation_status_process_message))
            } else {
                // Redirect to DMT Activation screen
                handleDMTServiceActivation(clickedKey)
            }
        } else if (preferenceHelper.storedKYCStatus == "Processing") {
            showErrorDialog(getString(R.string.kyc_status_process_message))
        } else {
            showKycPendingDialog()
        }
    }

    /**
     * Only DMT1 and DMT2 launch the activation screen; any other key does nothing.
     */
    private fun handleDMTServiceActivation(clickedKey: String) {
        if (clickedKey == "DMT1" || clickedKey == "DMT2") {
            // Redirect to DMT Activation screen
            val intent = Intent(
                this,
                DMTServiceActivationActivity::class.java
            ).apply {
                putExtra("typeKey", clickedKey)
            }

            val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in,
                R.anim.slide_out
            )

            startActivity(intent, animationOptions.toBundle())
        }
    }

    /**
     * Matches the exact display title, and any other title leaves the tap without effect.
     */
    private fun handlePaymentAndComplainServicesItemClick(item: PaymentAndComplainServicesItem) {
        when (item.serviceTitle) {
            "Fund Request" -> {
                handleRedirection(FundRequestActivity())
            }

            "Move To Users" -> {
                // Move To Users and Move To Wallet receive all three cached balances.
                val intent = Intent(
                    this,
                    MoveToUserActivity::class.java
                ).apply {
                    putExtra("mainBal", mainBal)
                    putExtra("utilityBal", utilityBal)
                    putExtra("aepsBal", aepsBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }

            "My Users" -> {
                handleRedirection(MyUsersActivity())
            }

            "Fund Req. History" -> {
                handleRedirection(FundRequestHistoryActivity())
            }

            "Move To Wallet" -> {
                val intent = Intent(
                    this,
                    MoveToWalletActivity::class.java
                ).apply {
                    putExtra("mainBal", mainBal)
                    putExtra("utilityBal", utilityBal)
                    putExtra("aepsBal", aepsBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }

            "Move To Bank" -> {
                // Move To Bank receives only the AEPS balance.
                val intent = Intent(
                    this,
                    MoveToBankActivity::class.java
                ).apply {
                    putExtra("aepsBal", aepsBal)
                }

                val animationOptions = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in,
                    R.anim.slide_out
                )

                startActivity(intent, animationOptions.toBundle())
            }

            "Register Complain" -> {
                handleRedirection(RegisterComplainActivity())
            }

            "Complain History" -> {
                handleRedirection(RegisterComplainHistoryActivity())
            }

            "Khatabook" -> {
                handleRedirection(KhataBookActivity())
            }
        }
    }

    /**
     * Shows the startup image in a dialog that cannot be cancelled, unless the user opted out for
     * this image.
     */
    private fun showAdPopupDialog(imageURL: String?, imageCODE: String?) {

        val isDialogShown = preferenceHelper.getDialogShownPreference()
        val storedImageCode = preferenceHelper.getStoredStartUpImageCODE()

        // Skips when the user opted out earlier and the stored code equals this image's code; a
        // different code shows the popup again. Example: opted out on code A, then code B arrives,
        // the codes differ and the popup opens.
        if (isDialogShown && storedImageCode == imageCODE) {
            return
        }

        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.custom_ad_popup, null)
        dialog.setContentView(view)
        // Not cancelable, so the close icon is the only way out, and that is where the opt-out is
        // saved.
        dialog.setCancelable(false)

        val imgAd = view.findViewById<AppCompatImageView>(R.id.imgAd)
        val cbDoNotShowAgain = view.findViewById<MaterialCheckBox>(R.id.cbDoNotShowAgain)
        val ivCloseButton = view.findViewById<AppCompatImageView>(R.id.ivCloseButton)

        // Load image
        Glide.with(this).load(imageURL).into(imgAd)

        // The opt-out flag and image code are saved only if the box is checked when the popup
        // closes; a null code is stored as an empty string.
        ivCloseButton.setOnClickListener {
            if (cbDoNotShowAgain.isChecked) {
                preferenceHelper.setDialogShownPreference(true)
                // Save the image code to check if the same popup appears again
                preferenceHelper.storeStartUpImageCODE(imageCODE ?: "")
            }
            dialog.dismiss()
        }

        dialog.show()

        // Width is 95% of the screen, so a 1080 px display gives 1026 px. It is applied after
        // show, with the height left to wrap the content.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Tries the named app package first. If no activity in that package handles the URI, the
     * platform throws ActivityNotFoundException and the same URI is opened without a package, so
     * any browser can handle it. A null or blank value only shows a toast.
     */
    private fun clickFaceBook() {
        val facebookUrl = preferenceHelper.storedFacebookValue

        if (facebookUrl.isNullOrBlank()) {
            showToastMessage(getString(R.string.Facebook_link_not_available))
            return
        }


        // The stored value is used as a full URI here, with no scheme added, unlike the other
        // social handlers.
        val uri = facebookUrl.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.facebook.katana") // Try to open in app
        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // App not installed, open in browser
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    private fun clickYoutube() {
        val youtubeUrl = preferenceHelper.storedYoutubeValue

        // Only null shows the toast; any other value goes on to the URL building below.
        if (youtubeUrl == null) {
            showToastMessage(getString(R.string.YouTube_link_not_available))
            return
        }

        // A value without an http or https scheme becomes a path on the site base written in the
        // template. For example, "@channel" becomes that base followed by "@channel".
        val fullUrl = if (!youtubeUrl.startsWith("http://") && !youtubeUrl.startsWith("https://")) {
            "https://www.youtube.com/$youtubeUrl"
        } else {
            youtubeUrl
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, fullUrl.toUri()).apply {
                setPackage("com.google.android.youtube") // Prefer YouTube app
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If YouTube app not installed, open in browser
            startActivity(Intent(Intent.ACTION_VIEW, fullUrl.toUri()))
        }
    }

    private fun clickInstagram() {
        val instagramUrl = preferenceHelper.storedInstagramValue

        if (instagramUrl == null) {
            showToastMessage(getString(R.string.Instagram_link_not_available))
            return
        }

        // Same scheme rule as the video link: a bare handle is appended to the template's base,
        // and full URLs pass through unchanged.
        val fullUrl = if (!instagramUrl.startsWith("http://") && !instagramUrl.startsWith("https://")) {
            "https://www.instagram.com/$instagramUrl"
        } else {
            instagramUrl
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, fullUrl.toUri()).apply {
                setPackage("com.instagram.android") // Prefer Instagram app
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, fullUrl.toUri()))
        }
    }

    private fun clickTelegram() {
        val telegramUrl = preferenceHelper.storedTelegramValue

        if (telegramUrl == null) {
            showToastMessage(getString(R.string.Telegram_link_not_available))
            return
        }

        // A bare name is appended to the template's base; a full URL is used unchanged.
        val fullUrl = if (!telegramUrl.startsWith("http://") && !telegramUrl.startsWith("https://")) {
            "https://t.me/$telegramUrl"
        } else {
            telegramUrl
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, fullUrl.toUri()).apply {
                setPackage("org.telegram.messenger") // Prefer Telegram app
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, fullUrl.toUri()))
        }
    }

    private fun clickWhatsApp() {
        val whatsAppValue = preferenceHelper.storedWhatsAppValue

        if (whatsAppValue == null) {
            showToastMessage(getString(R.string.WhatsApp_link_not_available))
            return
        }

        // Full URLs pass through unchanged. A value made only of digits and plus signs has its
        // plus signs removed, so "+100200300" becomes the chat base plus "100200300". Any other
        // text is appended unchanged.
        val fullUrl = when {
            whatsAppValue.startsWith("http://") || whatsAppValue.startsWith("https://") -> whatsAppValue
            whatsAppValue.matches(Regex("^[0-9+]+$")) -> "https://wa.me/${whatsAppValue.replace("+", "")}"
            else -> "https://wa.me/$whatsAppValue"
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, fullUrl.toUri()).apply {
                setPackage("com.whatsapp")
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, fullUrl.toUri()))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result for the update request clears the loading indicator; any other request
        // code or result is left to super.
        if (requestCode == updateRequestCode && resultCode != RESULT_OK) {
            handleLoading(false)
        }
    }

    /**
     * Runs on each return to the screen.
     */
    override fun onResume() {
        super.onResume()

        // Check if drawer already opened once
        if (preferenceHelper.isBioMetricPromptShown) {
            // Once the biometric prompt flag is set, the drawer is closed on every resume.
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        updateNotificationCountBadge()
        // The balance is fetched again on every resume, which also refreshes the cached balance
        // strings used as extras.
        myBalanceViewModel.getMyBalance()

        // Asks Play whether a flexible download finished while the screen was away, so the restart
        // dialog can still appear after the listener missed it.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                showCompleteUpdateDialog()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the install listener and removes pending slider runs, so neither calls back
        // into a destroyed activity.
        appUpdateManager.unregisterListener(installStateListener)
        sliderHandler.removeCallbacks(sliderRunnable)
    }
}
