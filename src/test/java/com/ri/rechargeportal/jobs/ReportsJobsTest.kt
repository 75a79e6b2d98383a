/*
 * Each test drives one report screen: it optionally adds rows to the server's tables, opens the
 * report, narrows it with a picker dialog, searches, and checks the rows, totals or the intents
 * that row buttons start. open signs in before building the screen. search types a From date,
 * presses Search and waits for the expected row count. row lays a list out and returns one bound
 * row. pick opens the field's dialog and taps a row by position. receipt taps the first row's
 * receipt button and pops the started intent.
 */
package com.ri.rechargeportal.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.moveToWallet.usecase.GetMoveToWalletUseCase
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.users.usecase.GetAddFundUseCase
import com.ri.rechargeportal.domain.operators.usecase.recharge.GetMakeRechargeUseCase
import com.ri.rechargeportal.presentation.accountledger.AccountLedgerActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivity
import com.ri.rechargeportal.presentation.recharge.activity.DTHRechargeActivity
import com.ri.rechargeportal.presentation.report.activity.CashDepositReportActivity
import com.ri.rechargeportal.presentation.report.activity.DMTKYCReportActivity
import com.ri.rechargeportal.presentation.report.activity.MATMReportActivity
import com.ri.rechargeportal.presentation.report.activity.MarginReportActivity
import com.ri.rechargeportal.presentation.report.activity.PaymentReportActivity
import com.ri.rechargeportal.presentation.report.activity.RechargeReportActivity
import com.ri.rechargeportal.presentation.report.activity.TodaySummaryReportActivity
import com.ri.rechargeportal.presentation.report.activity.WalletExchangeReportActivity
import com.ri.rechargeportal.stub.balance
import com.ri.rechargeportal.stub.walletOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One job of the reports area each, from its screen through the stand-in server and back on screen. */
class ReportsJobsTest : PortalTest() {

    /**
     * Signs in on every call before building, so the screen starts with the default user signed
     * in.
     */
    private inline fun <reified A : Activity> open(): A {
        signIn()
        return Robolectric.buildActivity(A::class.java).setup().get()
    }


    /** Searches from [from] to today and waits for the server's rows in [list]. */
    private fun Activity.search(list: Int, rows: Int, from: String = "01-12-2026"): RecyclerView {
        // The From date is typed as text. Tests that do not pass one search from "01-12-2026".
        type(R.id.etFromDate, from)
        findViewById<View>(R.id.btnSearch).performClick()
        val recycler = findViewById<RecyclerView>(list)
        val notFound = findViewById<View>(R.id.tvNotFound)
        // The wait needs the not-found view to be visible exactly when zero rows are expected, and
        // the count to match; for rows = 1 that means one item with not-found hidden. A timeout is
        // swallowed, so the assertion below reports the real count instead.
        runCatching { waitFor { (notFound.visibility == View.VISIBLE) == (rows == 0) && recycler.adapter!!.itemCount == rows } }
        assertEquals(rows, recycler.adapter!!.itemCount)
        return recycler
    }

    /** Lays the list out and gives row [pos]. */
    private fun RecyclerView.row(pos: Int): View {
        // Both dimensions are exactly 2000. The holder at pos is only bound once laid out, and the
        // !! below fails if pos falls outside what was laid out.
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        measure(spec, spec)
        layout(0, 0, 2000, 2000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * The same lookup as the Activity text helper, but scoped to a row view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the users (or operators) dialog of [field] and picks its row [pos]. */
    private fun Activity.pick(field: Int, pos: Int): String {
        findViewById<View>(field).performClick()
        // A lambda, so each call reads the latest dialog afresh, because the dialog may appear
        // only after the click.
        val list = { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvListItem) }
        // Waits for more than pos rows; picking position 3 needs at least four.
        waitFor { (list()?.adapter?.itemCount ?: 0) > pos }
        list()!!.row(pos).performClick()
        // Returns what the field shows after the pick, so callers can assert the chosen name.
        return text(field)
    }

    private fun Activity.receipt(list: RecyclerView): Intent {
        list.row(0).findViewById<View>(R.id.btnReceipt).performClick()
        // Pops the intent the receipt button started; it is null if nothing started.
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Adds one transaction row with fixed number, name, amount, status, date, balance and margin.
     * Only service, id, owner and type vary between the tests that call it.
     */
    private fun record(service: String, id: String, userId: String = "1001", type: String = "") =
        server.table("transactions").add(mutableMapOf("id" to id, "userId" to userId, "service" to service, "type" to type,
            "number" to "9844455566", "name" to "Ravi Kumar", "amount" to "700", "status" to "Success",
            "date" to "2026-12-05 10:00:00", "balance" to "900.00", "margin" to "1.5"))

    @Test
    fun rechargeReportFiltersByOperatorAndOpensTheReceipt() {
        val screen = open<RechargeReportActivity>()
        // Row 0 of the operator picker is Airtel, which narrows the report to one recharge.
        assertEquals("Airtel", screen.pick(R.id.etOperator, 0))
        val list = screen.search(R.id.rvRechargeReportRecycler, 1)
        assertEquals("Mobile : 9811122233", list.row(0).text(R.id.tvMobileNumber))
        // The receipt button passes the row's recharge id, here "7001".
        assertEquals("7001", screen.receipt(list).getStringExtra("rechargeId"))
    }

    @Test
    fun aFilterDialogOpenWhileItsReportIsRecreatedClosesAndTheNewScreenPicksAgain() {
        signIn()
        listOf(Triple(RechargeReportActivity::class.java, R.id.etOperator, "Airtel"),
            Triple(PaymentReportActivity::class.java, R.id.etUser, "Gupta Telecom")).forEach { (screen, field, first) ->
            val controller = Robolectric.buildActivity(screen).setup()
            controller.get().click(field)
            // Recreated while the dialog is open; the new screen must hold no DialogFragment.
            val again = controller.recreate().get()
            idle()
            assertTrue(again.supportFragmentManager.fragments.none { it is DialogFragment })
            ShadowDialog.reset() // the old screen's dialog is gone with it
            // Picking row 0 on the recreated screen must still fill the field.
            assertEquals(first, again.pick(field, 0))
        }
    }

    @Test
    fun aDTHRowsRepeatOpensTheDTHFormOfItsOperator() {
        open<MobileAndDTHOperatorActivity>() // signs in; a recharge's first screen stores the operator list
        waitFor { preferenceHelper.getOperatorList().isNotEmpty() }
        // A DTH recharge of 300 on operator "5" is placed directly, so the report has a DTH row.
        runBlocking { get<GetMakeRechargeUseCase>().makeRecharge(MakeRecharge("1234567890", "300", "5", "DTH", "", "", "", "", "", "")) }
        // Built without open, because open above already signed in.
        val screen = Robolectric.buildActivity(RechargeReportActivity::class.java).setup().get()
        // Row 3 of the operator picker is Tata Play.
        assertEquals("Tata Play", screen.pick(R.id.etOperator, 3))
        val list = screen.search(R.id.rvRechargeReportRecycler, 1)
        list.row(0).findViewById<View>(R.id.btnRepeat).performClick()
        val repeat = shadowOf(screen).nextStartedActivity
        assertEquals(DTHRechargeActivity::class.java.name, repeat.component!!.className)
        assertEquals(listOf("Tata Play", "1234567890"), listOf(repeat.getStringExtra("selectedOperatorName"), repeat.getStringExtra("selectedOperatorNumber")))
        // Repeat also stores "DTH" as the recharge type key.
        assertEquals("DTH", preferenceHelper.getStoredRechargeTypeKey())
    }

    @Test
    fun todaySummaryShowsTodaysRechargesPerWallet() {
        // In the SimpleDateFormat pattern, the digits, spaces and colons are literal, so the date
        // is today at 08:00:00. This keeps the row inside today's summary.
        server.table("transactions").add(mutableMapOf("id" to "7100", "userId" to "1001", "service" to "Recharge",
            "amount" to "50", "status" to "Success", "margin" to "1",
            "date" to SimpleDateFormat("yyyy-MM-dd 08:00:00", Locale.US).format(Date())))
        val screen = open<TodaySummaryReportActivity>()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs are built after the server answers, so the test waits until at least one
        // exists.
        waitFor { tabs.tabCount > 0 }
        assertEquals(listOf("Recharge", "AEPS", "Utility"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = screen.findViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2's only child is its internal RecyclerView. Its row 0 is the first page,
        // itself a list of figure rows.
        val page = (pager.getChildAt(0) as RecyclerView).row(0) as RecyclerView
        // Texts of the page's first five rows are flattened together. row() fails if fewer than
        // five are laid out.
        val texts = (0 until 5).map { page.row(it) }.flatMap { row -> allTexts(row) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Opening Balance", "₹ 5000.00", "Total Recharge", "₹ 50.00")))
        // a From date picked again brings new figures, and the tabs are built anew
        val before = pager.adapter
        // Picking a From date again is expected to replace the pager's adapter; the test compares
        // by identity against the old one.
        screen.click(R.id.tvFromDate)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { pager.adapter !== before }
        // After the rebuild, tab titles are read from their custom TextViews. A tab without one
        // gives "null" and fails the check.
        assertEquals(listOf("Recharge", "AEPS", "Utility"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as? TextView)?.text.toString() })
    }

    /**
     * Walks a view tree depth-first and returns every TextView's text. Other leaf views add
     * nothing.
     */
    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun accountLedgerListsTheChosenWalletsEntries() {
        signIn()
        // ten recharges beside the two seeded entries: more than one of the portal's pages
        runBlocking { repeat(10) { get<GetMakeRechargeUseCase>().makeRecharge(MakeRecharge("9811122233", "10", "1", "Mobile", "", "", "", "", "", "")) } }
        val screen = open<AccountLedgerActivity>()
        // Opening the To field must show a date picker.
        screen.click(R.id.etToDate) // the From field's today is already the From date
        assertTrue(ShadowDialog.getLatestDialog() is DatePickerDialog)
        screen.type(R.id.etWalletType, "Main")
        // Twelve rows are expected from 01-11-2026: the ten recharges plus the two seeded entries.
        val list = screen.search(R.id.rvAccountLedgerRecycler, 12, from = "01-11-2026")
        // The first row's balance of ₹4900.00 matches 5000 less ten recharges of ₹10.
        assertTrue(list.row(0).text(R.id.tvDetails).endsWith("Balance : ₹4900.00"))
    }

    @Test
    fun paymentReportTotalsAUsersPaymentsAndReversesOne() {
        signIn()
        // Adds ₹300 to user 2001 with T-PIN 1234, so the report has one payment to total and
        // reverse.
        runBlocking { get<GetAddFundUseCase>().addFund("2001", "300", "1234", "Recharge") }
        val screen = open<PaymentReportActivity>()
        assertEquals("Gupta Telecom", screen.pick(R.id.etUser, 0))
        val list = screen.search(R.id.rvPaymentReportRecycler, 1)
        assertTrue(screen.text(R.id.tvTotalAmount), screen.text(R.id.tvTotalAmount).contains("300"))
        // Reverse opens a dialog form that is filled and submitted directly through its views.
        list.row(0).findViewById<View>(R.id.btnReverse).performClick()
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<TextView>(R.id.etAmount).text = "100"
        form.findViewById<TextView>(R.id.etRemark).text = "Wrong user"
        form.findViewById<TextView>(R.id.etTPin).text = "1234"
        form.findViewById<View>(R.id.btnSubmit).performClick()
        val message = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage)?.text?.toString() }
        // Waits until the success dialog shows a message, then checks its exact text.
        waitFor { message() != null }
        assertEquals("₹100.00 reversed from Gupta Telecom", message())
        // User 2001's Main wallet ends at 250 + 300 − 100 = 450.
        assertEquals(250.0 + 300 - 100, server.walletOf("2001").balance("Main"), 0.001)
    }

    @Test
    fun walletExchangeReportListsTheExchanges() {
        signIn()
        // Moves ₹50 between wallets through the use case, so one exchange exists to list.
        runBlocking { get<GetMoveToWalletUseCase>().moveToWallet("Utility_Recharge", "50", "1234") }
        val screen = open<WalletExchangeReportActivity>()
        // The balance type is typed as the exchange direction the report filters on.
        screen.type(R.id.etBalanceType, "Utility -> Main")
        assertEquals("₹50.00", screen.search(R.id.rvWalletExchangeReportRecycler, 1).row(0).text(R.id.tvAmount))
    }

    @Test
    fun marginReportListsTheRechargesThatEarned() {
        val list = open<MarginReportActivity>().search(R.id.rvMarginReportRecycler, 1)
        // The earning recharge's row ends with its margin of ₹3.98.
        assertTrue(list.row(0).text(R.id.tvDetails).endsWith("Margin : ₹3.98"))
    }

    @Test
    fun dmtKycReportListsAUsersKycs() {
        // The KYC row belongs to user 2001 and has type "DMT2"; the user picker's row 0 selects it
        // below.
        record("DMTKYC", "9201", userId = "2001", type = "DMT2")
        val screen = open<DMTKYCReportActivity>()
        screen.pick(R.id.etUser, 0)
        val list = screen.search(R.id.rvDMTKYCReportRecycler, 1)
        assertEquals("KYC ID : #9201", list.row(0).text(R.id.tvTitle))
    }

    @Test
    fun matmReportOpensTheWithdrawalsReceipt() {
        record("MATM", "9301")
        val screen = open<MATMReportActivity>()
        // The MATM receipt is opened with the row's id under the "MATM_ID" extra.
        assertEquals("9301", screen.receipt(screen.search(R.id.rvMATMReportRecycler, 1)).getStringExtra("MATM_ID"))
    }

    @Test
    fun cashDepositReportOpensAUsersDepositReceipt() {
        // The deposit belongs to user 2002, picked as row 1 of the user dialog below.
        record("CashDeposit", "9401", userId = "2002")
        val screen = open<CashDepositReportActivity>()
        screen.pick(R.id.etUser, 1)
        val list = screen.search(R.id.rvCashDepositReportRecycler, 1)
        // The deposit's id reaches the receipt under "CASH_DEPOSIT_ID".
        assertEquals("9401", screen.receipt(list).getStringExtra("CASH_DEPOSIT_ID"))
    }
}
