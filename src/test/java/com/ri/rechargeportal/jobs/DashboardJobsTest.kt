/*
 * Opens the dashboard and the screens reached from its tabs and drawer against the portal's test
 * server, and checks what they show and what they store in the PreferenceHelper. Most tests go
 * through the dashboard() helper: it signs in and sets the preferences that would otherwise
 * interrupt the flow, then picks a tab and waits for the balance to load. List rows are clicked on
 * laid-out views through clickItem, and the screens that follow are read from the intent the
 * dashboard started. Push messages, language settings and cashback are checked through the same
 * preferences the screens write.
 */
package com.ri.rechargeportal.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.cashback.activity.CashBackReportActivity
import com.ri.rechargeportal.presentation.bank.DrawerBankDetailsActivity
import com.ri.rechargeportal.presentation.contact.ContactUsActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.deviceInfo.DeviceInfoActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.notification.PushMessagingService
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivity
import com.ri.rechargeportal.presentation.packages.MyPackagesActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeStatusActivity
import com.ri.rechargeportal.presentation.refer.ReferAndEarnActivity
import com.ri.rechargeportal.presentation.report.activity.RechargeReportActivity
import com.ri.rechargeportal.presentation.report.activity.TodaySummaryReportActivity
import com.ri.rechargeportal.presentation.settings.AudioLanguageSettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class DashboardJobsTest : PortalTest() {

    /** The session's PreferenceHelper exists before a screen opens, as SplashActivity makes it in the app. */
    private fun <T : Activity> open(screen: Class<T>): T =
        preferenceHelper.let { Robolectric.buildActivity(screen, Intent(app, screen)).setup().get() }
    /**
     * The RecyclerView is given a 1080 by 1920 layout so that its rows exist as child views;
     * without a layout pass findViewHolderForAdapterPosition finds no holder.
     */
    private fun RecyclerView.clickItem(position: Int, view: Int = 0) {
        measure(0, 0); layout(0, 0, 1080, 1920)
        // Only rows that fit in the 1920-pixel height get a holder, so the position must be one of
        // the first visible rows.
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        (if (view == 0) item else item.findViewById(view)).performClick()
    }

    /** The dashboard with the drawer tab [tab] chosen (the refer prompt already seen). */
    private fun dashboard(tab: Int = 0): DashboardActivity {
        // Signs in before setting the preferences, so both belong to the signed-in session.
        signIn()
        // The sign-up flow and the refer prompt are set so that the dashboard opens straight onto
        // its tabs, with no prompt in front of them.
        preferenceHelper.storeQuickSignUpFlowRef("PasswordFlow")
        preferenceHelper.isReferPromptShown = true
        val dashboard = open(DashboardActivity::class.java)
        // Zero means no tab is clicked and the first tab stays shown; any other value is the id of
        // the tab view to click.
        if (tab != 0) dashboard.findViewById<View>(tab).performClick()
        // Main balance text is filled once the server answers, so callers get a dashboard whose
        // first load has arrived.
        waitFor { dashboard.text(R.id.tvMainBal).isNotEmpty() }
        return dashboard
    }

    @Test
    fun dashboardShowsBalancesAndServicesFromTheServer() {
        val dashboard = dashboard()
        assertEquals("5000.00", dashboard.text(R.id.tvMainBal))
        // The services come in asynchronously, so only the first count is waited for; the recharge
        // list is read once that load is done.
        waitFor { dashboard.list(R.id.rvFintechServicesRecycler).adapter!!.itemCount == 6 }
        assertEquals(7, dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).adapter!!.itemCount)
        // The dashboard stores the Google Play id from the server's reply in the preferences.
        waitFor { preferenceHelper.getStoredGooglePlayId() == "41" }
        // the banners and the start-up pop-up show the server's pictures
        waitFor { dashboard.findViewById<ImageView>(R.id.ivBanner)?.drawable is BitmapDrawable }
        // The start-up pop-up is a dialog whose imgAd holds the downloaded picture once it has
        // loaded.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.imgAd)?.drawable is BitmapDrawable }
        dashboard.findViewById<View>(R.id.cvSummary).performClick()
        // Starting the summary screen follows the click asynchronously, so the queue is peeked
        // until an intent is there, then taken.
        waitFor { shadowOf(dashboard).peekNextStartedActivity() != null }
        assertEquals(TodaySummaryReportActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun profileTabDownloadsTheCertificateOfAVerifiedUser() {
        // The KYC status is stored before the dashboard opens, so the profile tab shows the
        // certificate download for a verified user.
        preferenceHelper.storeKYCStatus("Verified")
        val dashboard = dashboard() // the profile tab is the one shown first
        dashboard.findViewById<View>(R.id.tvDownloadCertificate).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Download Complete: certificate-1001.pdf", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportTabOpensTheRechargeReport() {
        val dashboard = dashboard(R.id.clReport)
        // The Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0, and a
        // missing list or adapter counts as empty.
        waitFor { dashboard.findViewById<RecyclerView>(R.id.rvReportRecycler)?.adapter?.itemCount ?: 0 > 0 }
        dashboard.list(R.id.rvReportRecycler).clickItem(0)
        // The intent is read straight after the click, so the report screen is started
        // synchronously by the row's click.
        assertEquals(RechargeReportActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun packagesTabOpensMyPackages() {
        // The package setting is stored before the dashboard opens.
        preferenceHelper.storeShowPackageValue("Yes")
        val dashboard = dashboard(R.id.clPackage)
        waitFor { dashboard.findViewById<View>(R.id.tvMyPackages) != null }
        dashboard.findViewById<View>(R.id.tvMyPackages).performClick()
        waitFor { shadowOf(dashboard).peekNextStartedActivity() != null }
        assertEquals(MyPackagesActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun othersTabOpensContactUsWithTheServersContacts() {
        val dashboard = dashboard(R.id.clOthers)
        waitFor { dashboard.findViewById<View>(R.id.tvContactUs) != null }
        dashboard.findViewById<View>(R.id.tvContactUs).performClick()
        // Taken without waiting, so the contact screen is started synchronously by the click.
        val next = shadowOf(dashboard).nextStartedActivity
        assertEquals(ContactUsActivity::class.java.name, next.component!!.className)
        // Built from the started intent so that the screen gets the same extras the dashboard
        // sent.
        val contactUs = Robolectric.buildActivity(ContactUsActivity::class.java, next).setup().get()
        waitFor { contactUs.text(R.id.tvManagerName).isNotEmpty() }
        assertEquals("Mohan Verma", contactUs.text(R.id.tvManagerName))
        assertEquals("Verma Distributors", contactUs.text(R.id.tvFirmName))
        assertEquals("care@sampleshop.example", contactUs.text(R.id.tvEmail))
    }

    @Test
    fun pushMessagesAreListedNewestFirstAndCleared() {
        // Robolectric creates the messaging service, and onMessageReceived is called on it
        // directly, as the messaging library would call it.
        val push = Robolectric.setupService(PushMessagingService::class.java)
        push.onMessageReceived(RemoteMessage.Builder("portal").addData("title", "Recharge").addData("message", "first").build())
        push.onMessageReceived(RemoteMessage.Builder("portal").addData("title", "Payment").addData("message", "second").build())
        // Each received message raises the unread count by one.
        assertEquals(2, preferenceHelper.unreadNotificationCount)
        val screen = open(NotificationActivity::class.java)
        // Opening the notification screen marks every notification as read.
        assertEquals(0, preferenceHelper.unreadNotificationCount)
        val list = screen.list(R.id.rvNotificationRecycler)
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 holds the later message, "second", so the list is newest first.
        assertEquals(1, ArrayList<View>().also { first.findViewsWithText(it, "second", View.FIND_VIEWS_WITH_TEXT) }.size)
        screen.findViewById<View>(R.id.tvClearAll).performClick()
        // Clearing all shows the empty-state view and removes the stored notifications too.
        waitFor { screen.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        assertEquals(0, preferenceHelper.getStoredNotifications().size)
    }

    @Test
    fun deviceInfoShowsTheDevice() {
        val screen = open(DeviceInfoActivity::class.java)
        assertEquals(Build.MODEL, screen.text(R.id.tvModel))
        // The version line is the SDK level, then "Android" and the release: SDK 33 on release 13
        // reads "33 - Android 13".
        assertEquals("${Build.VERSION.SDK_INT} - Android ${Build.VERSION.RELEASE}", screen.text(R.id.tvVersion))
    }

    @Test
    fun companyBanksAreListed() {
        signIn()
        val screen = open(DrawerBankDetailsActivity::class.java)
        // Two banks come from the server; with a non-empty list the not-found text stays hidden.
        waitFor { screen.list(R.id.rvBankDetailsRecycler).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvNotFound).visibility)
    }

    @Test
    fun audioLanguageChoiceIsSaved() {
        val screen = open(AudioLanguageSettingsActivity::class.java)
        // Three languages are offered per section; clicking row 1's radio button picks Hindi for
        // Recharge.
        waitFor { screen.list(R.id.rvRechargeRecycler).adapter!!.itemCount == 3 }
        screen.list(R.id.rvRechargeRecycler).clickItem(1, R.id.rbLanguage)
        // The choice is written to the preferences when Save is clicked, not when the radio button
        // is clicked.
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Hindi", preferenceHelper.storedSelectedRechargeLanguage)
        assertEquals(app.getString(R.string.Saved_Successfully), ShadowToast.getTextOfLatestToast())
        // a second visit that changes only Payment keeps the Recharge choice
        val again = open(AudioLanguageSettingsActivity::class.java)
        waitFor { again.list(R.id.rvPaymentRecycler).adapter!!.itemCount == 3 }
        // Row 2 of the Payment list is Bangali.
        again.list(R.id.rvPaymentRecycler).clickItem(2, R.id.rbLanguage)
        again.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(listOf("Hindi", "Bangali"), listOf(preferenceHelper.storedSelectedRechargeLanguage, preferenceHelper.storedSelectedPaymentLanguage))
    }

    @Test
    fun referralCodeAndCashbackScratchCardFromTheServer() {
        signIn()
        val refer = open(ReferAndEarnActivity::class.java)
        // The referral code comes from the server, so it is waited for.
        waitFor { refer.text(R.id.tvReferralCode) == "RAVI1001" }
        assertEquals(app.getString(R.string.total_referrals, 2), refer.text(R.id.tvTotalReferrals))

        val cashback = open(CashBackReportActivity::class.java)
        // The dates are filled once the screen has loaded; clicking the from date opens a
        // DatePickerDialog.
        waitFor { cashback.text(R.id.tvFromDate).isNotEmpty() }
        cashback.findViewById<View>(R.id.tvFromDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 11 is the twelfth month.
        picker.updateDate(2026, 11, 1)
        // Setting the from date makes the screen search again; the result is two cashback rows.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { cashback.list(R.id.rvCashBackRecycler).adapter!!.itemCount == 2 }
        cashback.list(R.id.rvCashBackRecycler).clickItem(0)
        // A row click shows the scratch card as a DialogFragment tagged "ScratchCard".
        waitFor { (cashback as FragmentActivity).supportFragmentManager.findFragmentByTag("ScratchCard") != null }
        val card = cashback.supportFragmentManager.findFragmentByTag("ScratchCard") as DialogFragment
        assertEquals(1, ArrayList<View>().also {
            // The card's view must contain the you_won text formatted with "5.00" exactly once.
            card.requireView().findViewsWithText(it, app.getString(R.string.you_won, "5.00"), View.FIND_VIEWS_WITH_TEXT) }.size)
    }

    @Test
    fun aCustomersRechargeShowsInTheCashbackReport() {
        val signedIn = quickSignInOnScreen("9000030001") // a b2c customer, who has no T-PIN; a settled recharge earns the operator's cashback
        // Only the head of the started-activity queue is peeked, so the wait holds until that
        // screen is the next one started; the intent is then taken off the queue and its activity
        // built.
        fun <T : Activity> Activity.started(screen: Class<T>): T {
            waitFor { shadowOf(this).peekNextStartedActivity()?.component?.className == screen.name }
            return Robolectric.buildActivity(screen, shadowOf(this).nextStartedActivity).setup().get()
        }
        preferenceHelper.isReferPromptShown = true
        // The intent returned by the on-screen sign-in opens the dashboard with its extras; the
        // refer prompt is already marked as seen.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, signedIn).setup().get()
        waitFor { dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).adapter?.itemCount == 7 }
        dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).clickItem(0) // Mobile
        val operators = dashboard.started(MobileAndDTHOperatorActivity::class.java)
        // Three operators are listed; row 0 is the one picked.
        waitFor { operators.list(R.id.rvOperatorsRecycler).adapter?.itemCount == 3 }
        operators.list(R.id.rvOperatorsRecycler).clickItem(0) // Airtel
        val form = operators.started(MobileRechargeActivity::class.java)
        form.type(R.id.etPhone, "9876543210")
        form.type(R.id.etAmount, "179")
        form.click(R.id.btnMakeRecharge)
        // The recharge asks for a confirmation in a dialog with its own confirm button; no T-PIN
        // is typed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        val status = form.started(MobileRechargeStatusActivity::class.java)
        // The status screen shows success once the recharge has settled.
        waitFor { status.text(R.id.tvStatus) == app.getString(R.string.Transaction_Success) }
        // The menu icon on the dashboard opens the cashback report.
        dashboard.findViewById<View>(R.id.ivMarginMenu).performClick()
        val cashback = dashboard.started(CashBackReportActivity::class.java)
        // The one cashback row is the one this recharge earned.
        waitFor { cashback.list(R.id.rvCashBackRecycler).adapter?.itemCount == 1 }
    }
}
