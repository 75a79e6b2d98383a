/*
 * Drives the user-management screens under Robolectric: My Users, add user, packages and their
 * margins, margin views, KhataBook credit, and auto credit. It checks each against the stub
 * server's tables and accounts. `open` signs in before every screen it builds, so each screen
 * starts with a session. Helpers find views in whichever shown dialog holds them, lay out
 * RecyclerView rows so their views exist, and choose rows in select-list dialogs. `picked` records
 * dialogs already used, so a later `pick` skips a finished list dialog even if it is still
 * showing. Some tests seed data first through the Koin-resolved KhataBook repository under
 * `runBlocking`.
 */
package com.ri.rechargeportal.jobs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.khatabook.model.SaveAutoCredit
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.khatabook.activity.AddAutoCreditActivity
import com.ri.rechargeportal.presentation.khatabook.activity.AutoCreditActivity
import com.ri.rechargeportal.presentation.khatabook.activity.KhataBookActivity
import com.ri.rechargeportal.presentation.khatabook.activity.KhataBookCreditHistoryActivity
import com.ri.rechargeportal.presentation.khatabook.activity.KhataBookCreditLedgerActivity
import com.ri.rechargeportal.presentation.khatabook.activity.KhataBookUserListActivity
import com.ri.rechargeportal.presentation.margin.MyMarginMainActivity
import com.ri.rechargeportal.presentation.margin.MyMarginsActivity
import com.ri.rechargeportal.presentation.packages.ChangeUserPackagesActivity
import com.ri.rechargeportal.presentation.packages.MyPackagesActivity
import com.ri.rechargeportal.presentation.packages.PackageMarginActivity
import com.ri.rechargeportal.presentation.users.AddNewUserActivity
import com.ri.rechargeportal.presentation.users.MyUsersActivity
import com.ri.rechargeportal.stub.account
import com.ri.rechargeportal.users.wallet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Each test goes from a screen's clicks to the dialog or list it shows and to the stub server's
 * stored rows.
 */
class UsersJobsTest : PortalTest() {

    /**
     * Signs in again on every call. A test that opens two screens therefore signs in twice.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        signIn()
        return Robolectric.buildActivity(screen, intent).setup().get()
    }


    /** The view [id] of the dialog on top, once one that holds it shows. */
    private fun <V : View> dialog(id: Int): V {
        // Robolectric's shown-dialog list also keeps dialogs that have been dismissed, so only
        // dialogs still showing and holding [id] count.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        // `last` takes the most recently shown match, so a dialog opened over an older one wins.
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)
    }
    /**
     * Sets text directly on the dialog's field, with no typing events.
     */
    private fun dialogType(id: Int, text: String) = dialog<EditText>(id).setText(text)
    /**
     * Waits for a dialog with a success message and returns its text.
     */
    private fun successMessage() = dialog<TextView>(R.id.tvSuccessMessage).text.toString()

    /** The row [position] of a list, laid out; a click on it or on its view [view]. */
    private fun RecyclerView.row(position: Int): View {
        // Waits until the adapter has more than [position] items, so the row exists.
        waitFor { (adapter?.itemCount ?: 0) > position }
        // `measure(0, 0)` passes an unspecified size, and the 1080 by 1920 layout then binds
        // holders. A row that falls outside that area has no holder, and the `!!` throws.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * A [view] of 0 clicks the whole row. Any other id clicks that child view.
     */
    private fun RecyclerView.clickRow(position: Int, view: Int = 0) =
        row(position).let { if (view == 0) it else it.findViewById(view) }.performClick()

    /**
     * Shared by every `pick` in a test, and only ever added to.
     */
    private val picked = mutableListOf<Dialog>()

    /** Picks the row titled [label] in the select-list dialog opened last. */
    private fun pick(label: String) {
        // Finds the newest showing list dialog not picked before. A fresh select list is therefore
        // found even when an earlier one remains.
        val open = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !in picked && it.findViewById<View>(R.id.rvListItem) != null } }
        waitFor { open() != null }
        val rows = open()!!.also { picked += it }.findViewById<RecyclerView>(R.id.rvListItem)
        waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
        // Matches by prefix, so `pick("")` takes the first row, because every title starts with
        // the empty string. The add-user test uses this to take the first package and the first
        // state.
        val at = (0 until rows.adapter!!.itemCount).first { rows.row(it).findViewById<TextView>(R.id.tvItemTitle).text.startsWith(label) }
        rows.clickRow(at)
    }

    @Test
    fun myUsersListsAndAddsFundToAUser() {
        val screen = open(MyUsersActivity::class.java)
        val users = screen.list(R.id.rvUserListRecycler)
        // Two users are listed. The Gupta row is found by firm name and not by a fixed position.
        waitFor { users.adapter?.itemCount == 2 }
        val gupta = (0..1).first { users.row(it).findViewById<TextView>(R.id.tvFirmName).text == "Gupta Telecom" }
        users.clickRow(gupta, R.id.btnAddFund)
        dialogType(R.id.etBalanceType, "Main"); dialogType(R.id.etAmount, "100"); dialogType(R.id.etTPin, "1234")
        dialog<View>(R.id.btnAdd).performClick()
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tvSuccessMessage) != null } }
        // The asserted pair is the sender's and Gupta's Main wallets after the 100 moves.
        assertEquals(listOf(4900.0, 350.0), listOf(wallet("1001", "Main"), wallet("2001", "Main")))
        // The row's balance text refreshes from the server once the transfer is done.
        waitFor { users.row(gupta).findViewById<TextView>(R.id.tvBalances).text.startsWith("Main ₹350.00") }
    }

    @Test
    fun addUserPicksTypePackageAndStateThenOpensMyUsers() {
        // Stored before `open`, so the screen sees it when it is created.
        preferenceHelper.storeShowPackageValue("Yes")
        val screen = open(AddNewUserActivity::class.java)
        val users = server.table("users").size
        screen.type(R.id.etUser, "Retailer")
        screen.click(R.id.etPackage)
        // Takes the first package. The test later expects that package's slab, "11", on the new
        // account.
        pick("")
        screen.click(R.id.etState)
        pick("")
        screen.type(R.id.etPersonalName, "Rita Das"); screen.type(R.id.etEmail, "rita@das.example")
        screen.type(R.id.etPhone, "9123456781"); screen.type(R.id.etShopName, "Das Mobiles")
        screen.type(R.id.etCity, "Kolkata"); screen.type(R.id.etPinCode, "700001")
        screen.click(R.id.btnSubmit)
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MyUsersActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Checks that exactly one account was added, then reads the newest row as the created
        // user.
        val created = server.table("users").also { assertEquals(users + 1, it.size) }.last()
        assertEquals(listOf("Retailer", "Das Mobiles", "11"), listOf(created["ut"], created["firm"], server.account(created["userId"] as String)["slab"]))
        // He signs in with the password and T-PIN sent to him, and changes both first.
        val password = Robolectric.buildActivity(ChangePasswordActivity::class.java,
            signInOnScreen("9123456781", created["password"] as String, ChangePasswordActivity::class.java)).setup().get()
        password.type(R.id.etOldPassword, created["password"] as String)
        password.type(R.id.etNewPassword, "Rita@7001"); password.type(R.id.etConfirmPassword, "Rita@7001")
        password.click(R.id.btnSubmit)
        waitFor { shadowOf(password).peekNextStartedActivity()?.component?.className == ChangeTPinActivity::class.java.name }
        val tPin = Robolectric.buildActivity(ChangeTPinActivity::class.java, shadowOf(password).nextStartedActivity).setup().get()
        tPin.type(R.id.etOldTPin, created["tpin"] as String)
        tPin.type(R.id.etNewTPin, "7001"); tPin.type(R.id.etConfirmTPin, "7001")
        tPin.click(R.id.btnSubmit)
        waitFor { shadowOf(tPin).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
    }

    @Test
    fun myPackagesAddsAndEditsAPackageThroughItsDialogAndOpensItsMargins() {
        val screen = open(MyPackagesActivity::class.java)
        val packages = screen.list(R.id.rvMyPackagesRecycler)
        // Two seeded packages must be listed before one is added.
        waitFor { packages.adapter?.itemCount == 2 }
        screen.click(R.id.btnAddPackage)
        dialogType(R.id.etPackageName, "Platinum"); dialogType(R.id.etUser, "Retailer"); dialogType(R.id.etDescription, "Top shops")
        dialog<View>(R.id.btnSubmit).performClick()
        assertEquals("Package Platinum added", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        waitFor { packages.adapter?.itemCount == 3 }
        // Row 0 still shows "Silver Retail" after the add, so the new package is not at the top.
        packages.clickRow(0, R.id.ivEdit)
        assertEquals("Silver Retail", dialog<EditText>(R.id.etPackageName).text.toString())
        dialogType(R.id.etPackageName, "Silver Plus")
        dialog<View>(R.id.btnSubmit).performClick()
        assertEquals("Package Silver Plus updated", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        waitFor { packages.row(0).findViewById<TextView>(R.id.tvPackageName).text == "Silver Plus" }
        packages.clickRow(0, R.id.btnMargin)
        // Reads the started intent right after the click, without waiting.
        assertEquals(PackageMarginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeUserPackagePicksUserAndPackageFromTheirDialogs() {
        val screen = open(ChangeUserPackagesActivity::class.java)
        screen.click(R.id.btnChange) // nothing picked yet
        screen.click(R.id.etUser)
        pick("Verma Distributors")
        screen.click(R.id.etPackage)
        pick("Gold Reseller")
        assertEquals(null, screen.findViewById<TextInputLayout>(R.id.textInputLayoutUser).error) // the picked user's error stays gone
        screen.click(R.id.btnChange)
        assertEquals("Verma Distributors moved to package Gold Reseller", successMessage())
        // The account's slab is now the one for Gold Reseller.
        assertEquals("12", server.account("2002")["slab"])
    }

    @Test
    fun packageMarginsAreReadAndUpdated() {
        // Opens the margins of package "12" through the intent extra.
        val screen = open(PackageMarginActivity::class.java, Intent(app, PackageMarginActivity::class.java).putExtra("packageId", "12"))
        val margins = screen.list(R.id.rvPackageMarginRecycler)
        waitFor { margins.adapter?.itemCount == 2 }
        margins.row(0).findViewById<EditText>(R.id.etMargin).setText("9")
        screen.click(R.id.btnUpdate) // refused, and the typed margin stays to be corrected
        // The first row's 9 is above the signed-in user's own margin of 3.00, so the server
        // refuses the update and an alert shows.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Margin for Airtel cannot exceed your own 3.00" }
        assertEquals("9", margins.row(0).findViewById<EditText>(R.id.etMargin).text.toString())
        margins.row(0).findViewById<EditText>(R.id.etMargin).setText("2.5")
        screen.click(R.id.btnUpdate)
        assertEquals("Margins of Mobile updated", successMessage())
        // Exactly one success dialog appeared during the test, so the refused update did not
        // report success.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.tvSuccessMessage) != null })
        // The stored slab-12 margins in row order: the corrected 2.5 and the untouched second row.
        assertEquals(listOf("2.5", "0"), server.table("margins").filter { it["slab"] == "12" }.map { it["m"] })
    }

    @Test
    fun aServiceTypeWithNoMarginsClearsTheRowsThatUpdateSends() {
        // Removes slab 1's Postpaid margins, so choosing Postpaid lists no operators.
        server.table("margins").removeAll { it["slab"] == "1" && it["st"] == "Postpaid" } // no Postpaid operators to list
        val screen = open(PackageMarginActivity::class.java, Intent(app, PackageMarginActivity::class.java).putExtra("packageId", "12"))
        val margins = screen.list(R.id.rvPackageMarginRecycler)
        waitFor { margins.adapter?.itemCount == 2 }
        screen.click(R.id.etServiceType)
        // Chooses item 2 of the service-type popup. The success text below confirms it is
        // Postpaid.
        shadowOf(app).latestListPopupWindow.performItemClick(2)
        waitFor { screen.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        screen.click(R.id.btnUpdate)
        assertEquals("Margins of Postpaid updated", successMessage())
        // The rows still held from the earlier Mobile list were cleared and not sent, so slab 12
        // has no margins.
        assertTrue(server.table("margins").none { it["slab"] == "12" }) // the Mobile rows were not sent as Postpaid ones
    }

    @Test
    fun myMarginsShowACategorysOperators() {
        val main = open(MyMarginMainActivity::class.java)
        val categories = main.list(R.id.rvMarginMainCategoryRecycler)
        waitFor { categories.adapter?.itemCount == 3 }
        // The second of the three categories lists one operator.
        categories.clickRow(1)
        val items = main.list(R.id.rvMarginMainCategoryItemsRecycler)
        waitFor { items.visibility == View.VISIBLE && items.adapter?.itemCount == 1 }
        assertEquals("Tata Play", items.row(0).findViewById<TextView>(R.id.tvOperatorName).text)

        val margins = open(MyMarginsActivity::class.java)
        val rows = margins.list(R.id.rvMarginRecycler)
        waitFor { rows.adapter?.itemCount == 2 }
        // Selecting the spinner's third entry filters the margins from two rows down to one.
        margins.findViewById<Spinner>(R.id.spinner).setSelection(2)
        waitFor { rows.adapter?.itemCount == 1 }
    }

    @Test
    fun khataBookGivesCreditTakesRepaymentAndChangesTheLimitFromTheUserList() {
        val hub = open(KhataBookActivity::class.java)
        hub.click(R.id.cvUserList)
        // Taken without waiting, because the card click starts the list screen at once.
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(KhataBookUserListActivity::class.java.name, next.component!!.className)
        val users = open(KhataBookUserListActivity::class.java, next).list(R.id.rvViewPlansRecycler)
        waitFor { users.adapter?.itemCount == 2 }
        val gupta = (0..1).first { users.row(it).findViewById<TextView>(R.id.tvFirmName).text == "Gupta Telecom" }
        users.clickRow(gupta, R.id.btnGiveCredit)
        dialogType(R.id.etAmount, "1000"); dialogType(R.id.etRemark, "Stock"); dialogType(R.id.etTPin, "1234")
        dialog<View>(R.id.btnSubmit).performClick()
        // The credit message shows 1020.00 for the 1000 entered, and the outstanding becomes
        // 1300.00.
        assertEquals("₹1020.00 credited to Gupta Telecom", successMessage())
        assertEquals("1300.00", server.account("2001")["Outstanding"])
        dialog<View>(R.id.btnOk).performClick()
        users.clickRow(gupta, R.id.btnRepayment)
        dialogType(R.id.etAmount, "300"); dialogType(R.id.etRemark, "Cash"); dialogType(R.id.etTPin, "1234")
        dialog<View>(R.id.btnSubmit).performClick()
        assertEquals("Repayment of ₹300.00 recorded", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        users.clickRow(gupta, R.id.btnChangeLimit)
        dialogType(R.id.etNewLimit, "1500"); dialogType(R.id.etTPin, "1234")
        dialog<View>(R.id.btnSubmit).performClick()
        assertEquals("Credit limit set to ₹1500.00", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        // The outstanding follows from the server: 1300.00 after the credit, minus the 300
        // repayment, is 1000.00, against the new limit of 1500.00.
        waitFor { users.row(gupta).findViewById<TextView>(R.id.tvOutstanding).text.startsWith("Outstanding ₹1000.00 of ₹1500.00") }
    }

    /** Today's KhataBook entries: Gupta Telecom gets ₹500 on credit and repays ₹200; Verma Distributors gets ₹100. */
    private fun creditAndRepay() = runBlocking {
        signIn()
        val khataBook = get<KhataBookRepository>()
        khataBook.giveCredit("2001", "Recharge", "500", "0", "Stock", "1234")
        khataBook.repayment("2001", "200", "Cash", "1234")
        khataBook.giveCredit("2002", "Recharge", "100", "0", "Stock", "1234")
    }

    @Test
    fun creditHistoryListsThePickedUsersEntries() {
        creditAndRepay()
        val screen = open(KhataBookCreditHistoryActivity::class.java)
        screen.click(R.id.etUser)
        pick("Gupta Telecom")
        screen.click(R.id.btnSearch)
        val rows = screen.list(R.id.rvCreditHistoryRecycler)
        waitFor { rows.adapter?.itemCount == 2 }
        // Gupta's entries are listed newest first. The 500 credit leaves 800.00 outstanding, and
        // the 200 repayment takes it to 600.00. Verma's 100 is not listed.
        assertEquals(listOf("₹200.00 + ₹0.00 = ₹200.00 · Outstanding ₹600.00", "₹500.00 + ₹0.00 = ₹500.00 · Outstanding ₹800.00"),
            (0..1).map { rows.row(it).findViewById<TextView>(R.id.tvAmounts).text.toString() })
        // The total adds both of Gupta's amounts: 500 plus 200 makes 700.00.
        assertEquals("Total Amount : ₹ 700.00", screen.findViewById<TextView>(R.id.tvTotalAmount).text.toString())
    }

    @Test
    fun creditLedgerRunsThePickedUsersOutstandingThroughItsEntries() {
        creditAndRepay()
        val screen = open(KhataBookCreditLedgerActivity::class.java)
        screen.click(R.id.etUser)
        pick("Gupta Telecom")
        screen.click(R.id.btnSearch)
        val rows = screen.list(R.id.rvCreditLedgerRecycler)
        waitFor { rows.adapter?.itemCount == 2 }
        // The ledger runs oldest first. The balance is 800.00 after the 500 credit, then 800 minus
        // 200 gives 600.00.
        assertEquals(listOf("Credit ₹500.00 · Debit ₹0.00 · Balance ₹800.00", "Credit ₹0.00 · Debit ₹200.00 · Balance ₹600.00"),
            (0..1).map { rows.row(it).findViewById<TextView>(R.id.tvAmounts).text.toString() })
        // On the laid-out row, the remark begins to the right of where the date ends.
        rows.row(0).let { assertTrue(it.findViewById<View>(R.id.tvRemark).left > it.findViewById<View>(R.id.tvDate).right) } // apart
    }

    @Test
    fun addAutoCreditPicksAUserAndTheAutoCreditListShowsIt() {
        val screen = open(AddAutoCreditActivity::class.java)
        screen.click(R.id.etUser)
        pick("Gupta Telecom")
        screen.click(R.id.etType)
        // Chooses item 1 of the type popup. The rule text shown later reads "Minimum Balance".
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        screen.type(R.id.etMinBal, "50"); screen.type(R.id.etCreditAmount, "100"); screen.type(R.id.etTPin, "1234")
        screen.click(R.id.btnSubmit)
        assertEquals("Auto credit added for Gupta Telecom", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AutoCreditActivity::class.java.name, next.component!!.className)
        val rows = open(AutoCreditActivity::class.java, next).list(R.id.rvCreditHistoryRecycler)
        waitFor { rows.adapter?.itemCount == 1 }
        assertEquals("Minimum Balance · ₹50", rows.row(0).findViewById<TextView>(R.id.tvRule).text.toString())
    }

    @Test
    fun autoCreditsAreListedSearchedAndDeleted() {
        signIn()
        // Seeds one time-based auto credit for each of the two users, so the list starts with two
        // rows.
        runBlocking { listOf("2001", "2002").forEach { get<KhataBookRepository>().addAutoCredit(SaveAutoCredit(it, "Time", "", "10:00 AM", "100", "0", "1234")) } }
        fetchSettings() // the portal turns the Auto Credit card on
        val khataBook = open(KhataBookActivity::class.java)
        assertEquals(View.VISIBLE, khataBook.findViewById<View>(R.id.cvAutoCredit).visibility)
        khataBook.click(R.id.cvAutoCredit)
        val screen = open(AutoCreditActivity::class.java, shadowOf(khataBook).nextStartedActivity)
        val rows = screen.list(R.id.rvCreditHistoryRecycler)
        waitFor { rows.adapter?.itemCount == 2 }
        // The search is lowercase, yet it matches "Verma Distributors", leaving one row.
        screen.type(R.id.etSearch, "verma")
        waitFor { rows.adapter?.itemCount == 1 }
        assertEquals("Verma Distributors", rows.row(0).findViewById<TextView>(R.id.tvFirmName).text.toString())
        rows.clickRow(0, R.id.ivDelete)
        // Confirms the delete prompt through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Auto credit deleted", successMessage())
        dialog<View>(R.id.btnOk).performClick()
        // Deleting the only filtered row leaves the list empty, so the empty-state view shows.
        waitFor { screen.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        // Only Gupta's auto credit remains on the server.
        assertEquals(listOf("2001"), server.table("auto_credits").map { it["user"] })
    }
}
