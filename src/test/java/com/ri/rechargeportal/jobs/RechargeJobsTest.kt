/*
 * Runs recharge, bill-payment, operator, transaction and complaint screens under Robolectric and
 * checks both what they show and the wallet balances the server keeps. Screens are chained: each
 * screen's started intent, read through next(), is used to open the following screen. Picker
 * screens return through a CLEAR_TOP intent, which pick delivers into the form still open below
 * them. shown lays a list out so its rows exist and their texts can be read. balance and recharge
 * go straight to the server's tables and to the recharge use case, so a test can set up or check
 * state without screens.
 */
package com.ri.rechargeportal.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.operators.usecase.recharge.GetMakeRechargeUseCase
import com.ri.rechargeportal.presentation.complain.RegisterComplainActivity
import com.ri.rechargeportal.presentation.complain.RegisterComplainHistoryActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivity
import com.ri.rechargeportal.presentation.operators.RechargeAndBillPaymentOperatorsActivity
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillActivity
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillDetailsActivity
import com.ri.rechargeportal.presentation.operators.roffer.OperatorROffersActivity
import com.ri.rechargeportal.presentation.operators.viewplans.MobileOperatorViewPlansActivity
import com.ri.rechargeportal.presentation.recharge.activity.DTHRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.DTHViewPlansActivity
import com.ri.rechargeportal.presentation.recharge.activity.GiftCardRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.GooglePlayRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeStatusActivity
import com.ri.rechargeportal.presentation.recharge.activity.PostPaidAndGiftCardRechargeDetailsActivity
import com.ri.rechargeportal.presentation.recharge.activity.PostPaidRechargeActivity
import com.ri.rechargeportal.presentation.recharge.dialog.FileViewerDialogFragment
import com.ri.rechargeportal.presentation.transactions.RecentTransactionsActivity
import com.ri.rechargeportal.presentation.transactions.TransactionReceiptActivity
import com.ri.rechargeportal.stub.balance
import com.ri.rechargeportal.stub.walletOf
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Area 6 jobs from their screens: recharge, bill payment, operators, transactions and complaints. */
class RechargeJobsTest : PortalTest() {

    /**
     * setClass changes the passed intent in place, so an intent popped from a previous screen
     * keeps its extras and only gets its target set. The default Intent() is a new object on each
     * call.
     */
    private inline fun <reified A : Activity> start(intent: Intent = Intent()): ActivityController<A> =
        Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup()
    /**
     * Use start instead when the controller is needed later for newIntent or recreate.
     */
    private inline fun <reified A : Activity> open(intent: Intent = Intent()): A = start<A>(intent).get()

    private fun operator(id: String, name: String) = Intent().putExtra("selectedOperatorId", id).putExtra("selectedOperatorName", name)

    /** The next screen this one started, once the server's answer led there. */
    private fun Activity.next(): Intent {
        // Peeking waits without consuming; the pop below then removes the intent. Two calls in a
        // row therefore expect two separate starts.
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** A picker screen's row [index] is tapped; its answer goes back to the form still open below it. */
    private fun <A : Activity> pick(picker: Activity, rows: RecyclerView, index: Int, form: ActivityController<A>) {
        // Called for its layout side effect: getChildAt only has children once the list is
        // measured and laid out, and index is a child index within that layout.
        rows.shown()
        rows.getChildAt(index).performClick()
        // The picker must answer by starting the form again rather than setting a result.
        val back = picker.next()
        assertEquals(form.get().javaClass.name, back.component!!.className)
        // The CLEAR_TOP bit must be set, so the existing form is reused rather than stacked.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // newIntent delivers the answer to the same form instance. This is how the picked amount
        // reaches the form the test keeps reading.
        form.newIntent(back)
    }

    /** The receipt card was drawn to a JPEG and offered through the share chooser. */
    private fun Activity.sharedReceipt() {
        val chooser = next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and the !! fails if it is
        // missing.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/jpeg"), listOf(send.action, send.type))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.ri.rechargeportal.provider", uri.authority)
        // The URI path after "/cache/" names a file under the app's cache directory. File.length()
        // is 0 for a missing file, so a positive length means the JPEG was written.
        assertTrue(File(app.cacheDir, uri.path!!.removePrefix("/cache/")).length() > 0)
    }

    /**
     * Taps Confirm on the most recent dialog; this fails with a null dereference if no dialog was
     * shown.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
    /**
     * Reads one wallet of user 1001 from the server's "wallets" table. The cast requires a Double.
     */
    private fun balance(wallet: String) = server.table("wallets").single { it["userId"] == "1001" }[wallet] as Double
    /**
     * Places a mobile recharge for 9876543210 on operator "1" through the use case, bypassing the
     * screens. It returns the recharge id, and the !! fails if the answer has none.
     */
    private fun recharge(amount: String) = runBlocking {
        get<GetMakeRechargeUseCase>().makeRecharge(MakeRecharge("9876543210", amount, "1", "Mobile", "", "", "", "", "", "")).rechargeId!!
    }

    /** Lays the list out and reads every text its rows show. */
    private fun RecyclerView.shown(): List<String> {
        // An exact 1080x6000 size lays out every row of the short lists used here, so nothing is
        // left unbound below the fold.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        // EditTexts and Buttons are TextViews too, so their texts are collected. Groups are walked
        // depth-first in child order, and other views add nothing.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(this)
    }

    private fun signInWithoutPin(type: String) {
        signIn()
        // Tests that sign in this way type no T-PIN before recharging.
        preferenceHelper.storeAskPIN("No")
        preferenceHelper.storeRechargeTypeKey(type)
    }

    @Test
    fun mobileRechargeFindsTheOperatorByNumberDebitsTheWalletAndShowsTheSettledStatus() {
        signIn()
        preferenceHelper.storeQuickSignUpFlowRef("PasswordFlow") // as the password sign-in stores it
        fetchSettings() // the portal asks for the T-PIN
        val operators = open<MobileAndDTHOperatorActivity>(Intent().putExtra("typeKey", "Mobile"))
        // The operator list is loaded before the number is typed; three operators are expected for
        // "Mobile".
        waitFor { operators.list(R.id.rvOperatorsRecycler).adapter!!.itemCount == 3 }
        operators.type(R.id.etMobile, "9876543210")
        // Typing the number is expected to start the recharge form on its own, with the operator
        // already chosen.
        val screen = open<MobileRechargeActivity>(operators.next())
        assertEquals("Airtel", screen.text(R.id.etOperator))
        screen.type(R.id.etAmount, "299")
        // A wrong T-PIN is tried first. It must bring up an alert and leave the Main wallet at
        // 5000.
        screen.type(R.id.etTPin, "4321")
        screen.click(R.id.btnMakeRecharge)
        confirm()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Invalid T-PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(5000.0, balance("Main"), 0.001)
        screen.type(R.id.etTPin, "1234")
        screen.click(R.id.btnMakeRecharge)
        confirm()
        // The correct T-PIN leads to the status screen. Main drops by the amount: 5000 − 299 =
        // 4701.
        val status = screen.next()
        assertEquals(5000.0 - 299, balance("Main"), 0.001)

        val statusScreen = open<MobileRechargeStatusActivity>(status)
        waitFor { statusScreen.text(R.id.tvStatus) == app.getString(R.string.Transaction_Success) }
        waitFor { "₹299.00" in statusScreen.list(R.id.rvTransactionDetailsRecycler).shown() } // the list diffs off the main thread
        // Print shares the receipt as an image, checked by sharedReceipt.
        statusScreen.click(R.id.tvPrint)
        statusScreen.sharedReceipt()
    }

    @Test
    fun theOperatorsPlansAndTheNumbersROffersHandTheirAmountBackToTheRechargeForm() {
        signInWithoutPin("Mobile")
        // The controller is kept so pick can deliver the plan and offer answers back into this
        // same form.
        val form = start<MobileRechargeActivity>(operator("1", "Airtel").putExtra("selectedOperatorNumber", "9876543210"))
        form.get().click(R.id.tvViewPlans)
        val plans = open<MobileOperatorViewPlansActivity>(form.get().next())
        val planRows = plans.list(R.id.rvViewPlansRecycler)
        waitFor { planRows.adapter!!.itemCount == 2 }
        // The plans screen opens on the "Unlimited" category.
        assertEquals("Unlimited", plans.text(R.id.etSelectPlan))
        assertTrue(planRows.shown().containsAll(listOf("₹299", "₹719", "Validity : 84 days")))
        // Row 1 is the ₹719 plan; the form then shows 719 and that plan's description.
        pick(plans, planRows, 1, form)
        assertEquals(listOf("719", "1.5 GB/day, unlimited calls"), listOf(form.get().text(R.id.etAmount), form.get().text(R.id.tvPlanDesc)))

        form.get().click(R.id.tvROffer)
        // The R-offers screen is opened from the intent the form started, with the same number.
        val offers = open<OperatorROffersActivity>(form.get().next())
        val offerRows = offers.list(R.id.rvROffersRecycler)
        waitFor { offerRows.adapter!!.itemCount == 2 }
        assertTrue(offerRows.shown().containsAll(listOf("₹179", "2 GB/day for your number", "₹49")))
        // Row 1 is the ₹49 offer, which replaces the plan amount and description set before.
        pick(offers, offerRows, 1, form)
        assertEquals(listOf("49", "Extra 4 GB"), listOf(form.get().text(R.id.etAmount), form.get().text(R.id.tvPlanDesc)))
    }

    @Test
    fun dthRechargeShowsTheSubscribersDetailsThenRecharges() {
        signInWithoutPin("DTH")
        val screen = open<DTHRechargeActivity>(operator("5", "Tata Play"))
        screen.type(R.id.etSubscriberNumber, "1234567890")
        screen.click(R.id.tvCheckDetails)
        // Check Details fills the subscriber's name from the server before any amount is typed.
        waitFor { screen.text(R.id.tvDTHName) == "Name : Meena Joshi" }
        screen.type(R.id.etAmount, "350")
        screen.click(R.id.btnMakeRecharge)
        confirm()
        // Recharging DTH ends on the same status screen as mobile. Main drops to 5000 − 350 =
        // 4650.
        assertEquals(MobileRechargeStatusActivity::class.java.name, screen.next().component!!.className)
        assertEquals(5000.0 - 350, balance("Main"), 0.001)
    }

    @Test
    fun dthHeavyRefreshIsAnsweredAndAPlanIsPickedFromThePlansScreen() {
        signInWithoutPin("DTH")
        val form = start<DTHRechargeActivity>(operator("5", "Tata Play"))
        form.get().type(R.id.etSubscriberNumber, "1234567890")
        form.get().click(R.id.tvHeaveRefresh)
        // Heavy refresh answers in a success dialog naming the subscriber rather than on a new
        // screen.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage)?.text?.toString() == "Heavy refresh sent to Meena Joshi's set-top box" }

        form.get().click(R.id.tvViewPlans)
        val plans = open<DTHViewPlansActivity>(form.get().next())
        val rows = plans.list(R.id.rvDTHPlansRecycler)
        waitFor { rows.adapter!!.itemCount == 2 }
        assertTrue(rows.shown().containsAll(listOf("Family Pack", "Hindi Smart", "499")))
        // Row 1 of the DTH plans is the 499 pack, whose price fills the amount field.
        pick(plans, rows, 1, form)
        assertEquals("499", form.get().text(R.id.etAmount))
    }

    @Test
    fun anOperatorsPlanSheetOpensInTheFileViewer() {
        signIn()
        val operators = open<MobileAndDTHOperatorActivity>(Intent().putExtra("typeKey", "DTH"))
        val rows = operators.list(R.id.rvOperatorsRecycler)
        // DTH lists two operators; searching "dish" leaves one.
        waitFor { rows.adapter!!.itemCount == 2 }
        operators.type(R.id.etSearch, "dish")
        waitFor { rows.adapter!!.itemCount == 1 }
        rows.shown()
        rows.getChildAt(0).performClick()
        // The form is built through a controller so it can be recreated below.
        val controller = start<DTHRechargeActivity>(operators.next())
        controller.get().type(R.id.etSubscriberNumber, "1234567890")
        // For this operator, View Plans is followed by a wait for a "FileViewer" fragment instead
        // of a started plans screen.
        controller.get().click(R.id.tvViewPlans)
        fun showsTheSheet(form: DTHRechargeActivity) {
            // Waits for the fragment's view, since the WebView only exists once the view is
            // created.
            waitFor { form.supportFragmentManager.findFragmentByTag("FileViewer")?.view != null }
            val sheet = form.supportFragmentManager.findFragmentByTag("FileViewer") as FileViewerDialogFragment
            // The WebView must have loaded the operator's plan sheet under the API base URL.
            assertEquals(System.getProperty("api.base.url") + "plans/dishtv.pdf", shadowOf(sheet.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        showsTheSheet(controller.get())
        showsTheSheet(controller.recreate().get()) // the sheet stays open with its link when the screen is recreated
    }

    @Test
    fun operatorsAreListedByTypeAndSearchedAndABillerOpensItsBillForm() {
        signIn()
        val dth = open<MobileAndDTHOperatorActivity>(Intent().putExtra("typeKey", "DTH"))
        val operators = dth.list(R.id.rvOperatorsRecycler)
        waitFor { operators.adapter!!.itemCount == 2 }
        dth.type(R.id.etSearch, "dish")
        waitFor { operators.adapter!!.itemCount == 1 }

        // The bill operators screen takes the same "typeKey" extra; "Gas" gives a single biller.
        val bills = open<RechargeAndBillPaymentOperatorsActivity>(Intent().putExtra("typeKey", "Gas"))
        val list = bills.list(R.id.rvOperatorsRecycler)
        waitFor { list.adapter!!.itemCount == 1 }
        assertTrue("Rajasthan Gas" in list.shown())
        list.getChildAt(0).performClick()
        // Tapping the biller starts its bill form with operator id "32".
        assertEquals("32", bills.next().getStringExtra("selectedOperatorId"))
    }

    @Test
    fun aBillIsFetchedByItsFieldsAndPaidFromTheUtilityWallet() {
        signInWithoutPin("Postpaid")
        val operators = open<RechargeAndBillPaymentOperatorsActivity>(Intent().putExtra("typeKey", "Postpaid"))
        val list = operators.list(R.id.rvOperatorsRecycler)
        waitFor { list.adapter!!.itemCount == 1 }
        list.shown()
        list.getChildAt(0).performClick()
        val screen = open<FetchBillActivity>(operators.next())
        // shown() is applied for its layout, so the first input field's row exists.
        val fields = screen.list(R.id.rvInputFieldsRecycler).apply { shown() }
        // The field's text is set directly instead of through type(), because it lives inside a
        // list row.
        fields.getChildAt(0).findViewById<TextView>(R.id.etField).text = "9876500001"
        screen.click(R.id.btnFetchBill)

        val details = open<FetchBillDetailsActivity>(screen.next())
        // The fetched bill amount is shown as "649.00".
        assertEquals("649.00", details.text(R.id.tvBillAmount))
        details.click(R.id.btnMakeRecharge)
        confirm()
        assertEquals(MobileRechargeStatusActivity::class.java.name, details.next().component!!.className)
        // The Utility wallet pays the bill: 1000 − 649 − 5 = 346.
        assertEquals(1000.0 - 649 - 5, balance("Utility"), 0.001) // and the package's ₹5 surcharge on Airtel Postpaid
    }

    @Test
    fun aPostpaidBillOpensItsDetailsAndGiftCardsAreBought() {
        signInWithoutPin("Postpaid")
        val postpaid = open<PostPaidRechargeActivity>(operator("8", "Airtel Postpaid"))
        postpaid.type(R.id.etPhone, "9876500001")
        postpaid.type(R.id.etAmount, "649")
        postpaid.click(R.id.btnFetchBill)
        // Fetching a postpaid bill opens its details with the customer's name and bill number.
        val details = open<PostPaidAndGiftCardRechargeDetailsActivity>(postpaid.next())
        assertEquals(listOf("Ravi Sharma", "BL-7781"), listOf(details.text(R.id.tvCustomerName), details.text(R.id.tvBillNumber)))

        // Nothing in the app stores the Google Play operator id yet (see the area note): the stored state gives it.
        preferenceHelper.storeGooglePlayId("41")
        // The Google Play screen is opened with no extras; the operator id comes from the value
        // stored just above.
        val googlePlay = open<GooglePlayRechargeActivity>()
        googlePlay.type(R.id.etPhone, "9876543210")
        googlePlay.type(R.id.etAmount, "50")
        googlePlay.click(R.id.btnMakeRecharge)
        confirm()
        assertEquals(MobileRechargeStatusActivity::class.java.name, googlePlay.next().component!!.className)
        // Main drops to 5000 − 50 = 4950.
        assertEquals(5000.0 - 50, balance("Main"), 0.001)

        preferenceHelper.isReferPromptShown = true
        val dashboard = open<DashboardActivity>(quickSignInOnScreen("9000030001")) // a b2c customer, who has no T-PIN
        // The b2c dashboard's recharge grid has seven tiles once loaded.
        waitFor { dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).adapter?.itemCount == 7 }
        dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).shown()
        dashboard.list(R.id.rvRechargeAndBillPaymentRecycler).getChildAt(5).performClick() // Gift Card
        val operators = open<MobileAndDTHOperatorActivity>(dashboard.next())
        waitFor { operators.list(R.id.rvOperatorsRecycler).adapter?.itemCount == 1 }
        operators.list(R.id.rvOperatorsRecycler).shown()
        operators.list(R.id.rvOperatorsRecycler).getChildAt(0).performClick() // Google Play
        val giftCard = open<GiftCardRechargeActivity>(operators.next())
        giftCard.type(R.id.etPhone, "9876543210")
        giftCard.type(R.id.etAmount, "100")
        // No confirm() follows this click, unlike the other forms here.
        giftCard.click(R.id.btnMakeRecharge)
        assertEquals(MobileRechargeStatusActivity::class.java.name, giftCard.next().component!!.className)
        // The b2c customer's Main wallet drops to 500 − 100 = 400.
        assertEquals(500.0 - 100, server.walletOf("3001").balance("Main"), 0.001)
    }

    @Test
    fun theReceiptShowsTheSettledRechargeWithItsCashback() {
        signIn()
        // The recharge is placed directly, and its id is handed to the receipt as "rechargeId".
        val screen = open<TransactionReceiptActivity>(Intent().putExtra("rechargeId", recharge("100")))
        val rows = screen.list(R.id.rvTransactionDetailsReceiptRecycler)
        waitFor { rows.adapter!!.itemCount > 0 }
        assertTrue(rows.shown().containsAll(listOf("Success", "Cashback", "3.0"))) // the package's 3% margin on Airtel
        screen.click(R.id.btnShare)
        screen.sharedReceipt()
    }

    @Test
    fun recentTransactionsListTheNewestRechargeAndOpenItsReceiptAndRepeat() {
        signIn()
        val operators = open<MobileAndDTHOperatorActivity>(Intent().putExtra("typeKey", "Mobile"))
        // The operator list is waited for before recharging.
        waitFor { operators.list(R.id.rvOperatorsRecycler).adapter!!.itemCount == 3 } // kept for the repeat
        val rid = recharge("100")
        val screen = open<RecentTransactionsActivity>()
        val rows = screen.list(R.id.rvTransactionsRecycler)
        // The list has at least one row once the server answers. Row 0 is the one that is checked.
        waitFor { rows.adapter!!.itemCount > 0 }
        rows.shown()
        // Taps a button in the first laid-out row after checking it is shown, so a hidden button
        // fails here and not silently.
        fun tap(button: Int) = rows.getChildAt(0).findViewById<View>(button).also { assertTrue(it.isShown) }.performClick()
        tap(R.id.btnReceipt)
        val receipt = screen.next()
        assertEquals(TransactionReceiptActivity::class.java.name, receipt.component!!.className)
        // The receipt opened from the row carries the id of the recharge just placed.
        assertEquals(rid, receipt.getStringExtra("rechargeId"))
        tap(R.id.btnRepeat)
        val repeat = screen.next()
        assertEquals(MobileRechargeActivity::class.java.name, repeat.component!!.className)
        // Repeat opens the mobile form with the number recharge() used.
        assertEquals("9876543210", repeat.getStringExtra("selectedOperatorNumber"))
    }

    @Test
    fun aComplaintIsRegisteredAndListedInTheHistory() {
        signIn()
        // A real recharge is placed first so the complaint names an existing recharge id.
        val rid = recharge("20")
        val screen = open<RegisterComplainActivity>()
        screen.type(R.id.etRechargeId, rid)
        screen.type(R.id.etRemark, "Recharge not received")
        screen.click(R.id.btnSubmit)
        // The complaint's number comes back in a success dialog.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage)?.text?.toString() == "Complaint CP101 registered" }

        val history = open<RegisterComplainHistoryActivity>()
        val rows = history.list(R.id.rvComplainHistoryRecycler)
        waitFor { rows.adapter!!.itemCount == 1 }
        // The history row shows the complained recharge's id.
        assertTrue("Recharge ID : $rid" in rows.shown())
    }
}
