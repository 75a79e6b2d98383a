/*
 * Runs the wallet screens end to end under Robolectric against the test `server`: online add money
 * through a gateway, a fund request with a slip, adding a bank account and then moving money to
 * it, moving balance to another user, and exchanging between wallet types. Each test signs in
 * through `start`, builds the real activities and hands each one the intent the previous screen
 * started. It then checks both what the screens show and the balances and tables the server holds
 * afterwards. Helpers lay out RecyclerViews so their rows exist, pick popup rows, answer the
 * gallery and crop activities, and read the text of the latest showing dialog.
 */
package com.ri.rechargeportal.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivity
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineFormActivity
import com.ri.rechargeportal.presentation.addfund.GeneratedTransactionStatusActivity
import com.ri.rechargeportal.presentation.addfund.WebViewFlowActivity
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivity
import com.ri.rechargeportal.presentation.fundRequest.FundRequestHistoryActivity
import com.ri.rechargeportal.presentation.moveToBank.activity.AddBankAccountActivity
import com.ri.rechargeportal.presentation.moveToBank.activity.MoveToBankActivity
import com.ri.rechargeportal.presentation.movetouser.MoveToUserActivity
import com.ri.rechargeportal.presentation.movetowallet.MoveToWalletActivity
import com.ri.rechargeportal.presentation.report.activity.PaymentReportActivity
import com.ri.rechargeportal.presentation.report.activity.PayoutReportActivity
import com.ri.rechargeportal.stub.balance
import com.ri.rechargeportal.stub.settleGatewayOrder
import com.ri.rechargeportal.stub.wallet
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Area 7 jobs from their screens: add money online, fund request, move to bank, user and wallet. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletJobsTest : PortalTest() {
    /**
     * Reads the server's balance of wallet type `type` for `userId`; the `!!` makes a test fail at
     * once if the server has no wallet for that user.
     */
    private fun balance(userId: String, type: String) = server.wallet(userId)!!.balance(type)
    /**
     * Signs in before building, so every screen opened through here starts with a stored session.
     * `setup()` takes the activity through create, start and resume, and the default intent
     * targets `A` with no extras.
     */
    private inline fun <reified A : Activity> start(intent: Intent = Intent(app, A::class.java)): A {
        signIn()
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** Opens the list popup of [field] and picks its row [pos]. */
    private fun Activity.pick(field: Int, pos: Int) {
        // Opens the field's list popup; the row is then picked on the app's latest list popup
        // window, which is the one just opened.
        click(field)
        shadowOf(app).latestListPopupWindow.performItemClick(pos)
        // Lets the pick's effects run before the caller reads or types into the form.
        idle()
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no view holders, so
     * `findViewHolderForAdapterPosition` would return null and the `!!` would throw.
     */
    private fun RecyclerView.row(pos: Int): View {
        // Fixed exact sizes of 1000 by 2000 pixels, so only rows that fit in that height are
        // bound; the tests only ask for rows 0 to 2.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Walks the view tree depth first in child order and keeps the text of each TextView leaf. A
     * ViewGroup adds no text of its own and other leaves add nothing, so a screen without text
     * gives an empty list.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
    /**
     * Looks at the latest dialog only, and only while it is showing. Otherwise it gives an empty
     * string, so a `contains` check on a dismissed dialog fails rather than matching old text.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts).orEmpty().joinToString("\n")
    private fun waitForDialog(text: String) {
        // A failing or timing-out wait is swallowed here, so the assertion below decides and
        // reports plainly whether the text was found.
        runCatching { waitFor { dialogText().contains(text) } }
        assertEquals(true, dialogText().contains(text))
    }

    /** Picks [file] from the gallery through the option dialog that [button] opens; the uCrop stand-in crops it. */
    private fun Activity.galleryImage(button: Int, file: File) {
        // The option dialog's row 1 is the gallery choice.
        click(button)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Each `nextStartedActivityForResult` call takes the next request off the queue, so the
        // gallery request has to be read before the crop request that its result starts.
        val gallery = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val crop = shadowOf(this).nextStartedActivityForResult.intent
        // uCrop's activity is only created with the crop intent, and the result code and intent it
        // sets are passed back to the screen as if the crop had finished.
        val cropped = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop).create().get())
        shadowOf(this).receiveResult(crop, cropped.resultCode, cropped.resultIntent)
    }

    /**
     * Pays 1000 through gateway row 0 and settles the order as paid, then checks the credited
     * balance; it also checks which screens a UPI QR submit opens, and what the app-payment
     * buttons do when their apps are absent.
     */
    @Test
    fun addMoneyOnlineOpensTheGatewayAndShowsTheStatusTheServerReports() {
        val list = start<AddFundOnlineActivity>()
        val gateways = list.findViewById<RecyclerView>(R.id.rvGateways)
        // Waits until both gateways have arrived before a row is clicked.
        waitFor { gateways.adapter?.itemCount == 2 }
        gateways.row(0).performClick()
        // The form is built from the intent the list started, so it gets whatever extras the
        // gateway row put in it.
        val form = start<AddFundOnlineFormActivity>(shadowOf(list).nextStartedActivity)
        form.pick(R.id.etPaymentMode, 1)
        form.pick(R.id.etBalanceType, 0)
        form.type(R.id.etAmount, "1000")
        form.click(R.id.btnAddFund)
        var next: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so the first one found is kept in
        // `next` and later polls cannot overwrite it with null.
        waitFor { next = next ?: shadowOf(form).nextStartedActivity; next != null }
        assertEquals(GeneratedTransactionStatusActivity::class.java.name, next!!.component?.className)
        // `single()` also checks that the submit created exactly one gateway order.
        val orderId = server.table("gatewayOrders").single()["orderID"] as String
        // The order is settled before the status screen is built, so the status it asks for is
        // already final.
        server.settleGatewayOrder(orderId, paid = true)
        val status = start<GeneratedTransactionStatusActivity>(next!!)
        val tvStatus = status.findViewById<TextView>(R.id.tvStatus)
        waitFor { tvStatus.text.toString() == "Success" }
        // Main starts at 5000 and the 1000 payment credits 999.90, which is 0.10 less than was
        // paid.
        assertEquals(5000.0 + 999.90, balance("1001", "Main"), 0.001)

        gateways.row(1).performClick() // UPI QR: a Submit opens the status screen and the payment page over it
        val upi = start<AddFundOnlineFormActivity>(shadowOf(list).nextStartedActivity)
        upi.pick(R.id.etPaymentMode, 0)
        upi.pick(R.id.etBalanceType, 0)
        upi.type(R.id.etAmount, "100")
        upi.click(R.id.btnAddFund)
        // Peeking leaves the queue as it is, so both started intents can be read in order below:
        // first the payment page, then the status screen.
        waitFor { shadowOf(upi).peekNextStartedActivity() != null }
        assertEquals(listOf(WebViewFlowActivity::class.java.name, GeneratedTransactionStatusActivity::class.java.name),
            List(2) { shadowOf(upi).nextStartedActivity.component?.className })

        gateways.row(1).performClick() // Google Pay pays the UPI QR picture, with the app where there is one
        val gPay = start<AddFundOnlineFormActivity>(shadowOf(list).nextStartedActivity)
        gPay.pick(R.id.etPaymentMode, 0)
        gPay.pick(R.id.etBalanceType, 0)
        gPay.type(R.id.etAmount, "100")
        gPay.click(R.id.btnGPay)
        // No app can take the payment in the test environment, so a toast is expected instead of a
        // started activity.
        waitFor { ShadowToast.getTextOfLatestToast() == "Google Pay is not installed!" }
        gPay.click(R.id.btnPaytm) // with no Paytm app, Paytm says so
        // The alert's message is compared with the resource string rather than a literal.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == app.getString(R.string.Paytm_app_is_not_installed) }
    }

    @Test
    fun aFundRequestWithItsSlipIsRecordedAndListedInTheHistory() {
        signIn()
        fetchSettings() // the portal's QR for fund requests
        val screen = start<FundRequestActivity>()
        // The QR dialog's image only becomes a BitmapDrawable once the settings' QR has loaded.
        screen.click(R.id.tvShowQRLink)
        val qr = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.qrImageView)
        waitFor { qr.drawable is BitmapDrawable }
        // Dismissing it stops the QR dialog from still showing over the form while the rest of the
        // form is filled in.
        ShadowDialog.getLatestDialog().dismiss()
        screen.pick(R.id.etPaymentMode, 2)
        screen.pick(R.id.etBalanceType, 0)
        val popups = shadowOf(app)
        // The bank list arrives later, so the field is clicked again on each poll until a showing
        // popup lists both banks.
        waitFor { screen.click(R.id.etSelectBank); popups.latestListPopupWindow?.let { it.isShowing && it.listView?.count == 2 } == true }
        popups.latestListPopupWindow.performItemClick(0)
        screen.type(R.id.etAmount, "2500")
        screen.type(R.id.etRefNumber, "UTR123")
        screen.type(R.id.etRemark, "morning deposit")
        val picked = File(app.cacheDir, "slip.jpg")
        // Writes a real 40 by 30 JPEG, so the gallery URI points at a file that can be decoded and
        // cropped.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        screen.galleryImage(R.id.ivReceiptImageUpload, picked)
        assertTrue(screen.findViewById<View>(R.id.ivReceiptUploadedImage).isShown)
        screen.click(R.id.btnSubmit)
        // 2500 typed as the amount is shown with two decimals.
        waitForDialog("Fund request of ₹2500.00 sent for approval")

        val history = start<FundRequestHistoryActivity>().findViewById<RecyclerView>(R.id.rvFundRequestHistory)
        waitFor { history.adapter?.itemCount == 1 }
        // `single()` also checks that exactly one fund request was stored, and that it carries the
        // reference typed above.
        assertEquals("UTR123", server.table("fundRequests").single()["ref"])
    }

    /**
     * Adds an account from a Move To Bank screen that has none yet, checks that the screen keeps
     * its balance, then makes a transfer blocked first by an empty account choice and then by a
     * wrong T-PIN.
     */
    @Test
    fun aBankAccountIsAddedWithItsImagesAndThenReceivesAMoveToBank() {
        signIn()
        // The controller is kept in `bank` so the same screen can be paused and resumed after the
        // add screen closes.
        val bank = Robolectric.buildActivity(MoveToBankActivity::class.java, // as the dashboard's tile opens it
            Intent(app, MoveToBankActivity::class.java).putExtra("aepsBal", "2500.00")).setup()
        val before = bank.get()
        // tvNotFound shows once the screen has learned there are no accounts yet.
        waitFor { before.findViewById<View>(R.id.tvNotFound).visibility == View.VISIBLE }
        before.click(R.id.btnAddAccount)
        val add = start<AddBankAccountActivity>(shadowOf(before).nextStartedActivity)
        // This ₹5.00 charge is later taken from the Main balance.
        assertEquals("Charges Apply :- ₹5.00", add.findViewById<TextView>(R.id.tvCharges).text.toString())
        var banks: DialogFragment? = null
        waitFor { // until the banks have come
            // Each poll drops the previous try's dialog before clicking again, so only one
            // BankDialog fragment exists when the tag is looked up.
            banks?.dismissNow()
            add.click(R.id.etSelectBank)
            banks = add.supportFragmentManager.findFragmentByTag("BankDialog") as DialogFragment
            banks!!.requireDialog().findViewById<View>(R.id.rvListItem).visibility == View.VISIBLE
        }
        // The search text narrows the bank list to one row.
        banks!!.requireDialog().findViewById<TextView>(R.id.etSearch).text = "hdfc"
        val list = banks!!.requireDialog().findViewById<RecyclerView>(R.id.rvListItem)
        waitFor { list.adapter?.itemCount == 1 }
        list.row(0).performClick()
        add.pick(R.id.etAccountOwner, 0)
        add.pick(R.id.etAccountType, 0)
        // The account number and its confirmation are the same, and 1234 is the T-PIN used for the
        // successful transfer later.
        mapOf(R.id.etName to "Ravi Sharma", R.id.etAccountNumber to "123456789012", R.id.etConfirmAccountNumber to "123456789012",
            R.id.etIFSCCode to "HDFC0000456", R.id.etPanNo to "ABCDE1234F", R.id.etTPin to "1234").forEach { (id, text) -> add.type(id, text) }
        val image = File(app.cacheDir, "doc.jpg")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        add.galleryImage(R.id.ivPassbookImageUpload, image)
        add.galleryImage(R.id.ivPanNoImageUpload, image)
        add.click(R.id.btnSubmit)
        waitForDialog("Bank account added and verified")
        // OK on the success dialog finishes the add screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(add.isFinishing) // back to the Move To Bank screen below, with its balance, not a new one over it
        assertNotEquals(MoveToBankActivity::class.java.name, shadowOf(add).nextStartedActivity?.component?.className)
        // The balance still comes from the `aepsBal` extra of the first intent, which shows the
        // screen was not rebuilt.
        assertEquals("2500.00", before.text(R.id.tvAEPSBalance))

        val screen = synchronized(server) { // the server answers under this lock: Transfer is clicked while the accounts load
            // Pause and resume take the screen through the same path it goes through when the add
            // screen above it finishes.
            bank.pause().resume().get().apply {
                type(R.id.etAmount, "1000")
                type(R.id.etTPin, "4321")
                click(R.id.btnTransfer)
            }
        }
        val accounts = screen.findViewById<RecyclerView>(R.id.rvBankAccounts)
        // The new account appears once the server's answer, held back by the lock above, is
        // handled.
        waitFor { accounts.adapter?.itemCount == 1 }
        accounts.row(0).performClick()
        // T-PIN 4321, typed inside the lock, is not the account's 1234.
        screen.click(R.id.btnTransfer)
        waitForDialog("Invalid T-PIN")
        screen.type(R.id.etTPin, "1234")
        screen.click(R.id.btnTransfer)
        waitForDialog("₹1000.00 sent to HDFC Bank 123456789012")
        // Each error opened one dialog: the accounts' answer, the picked account and the next step keep none.
        assertEquals(listOf(1, 1), listOf("Select a verified bank account", "Invalid T-PIN")
            .map { error -> ShadowDialog.getShownDialogs().count { texts(it.window!!.decorView).contains(error) } })
        // 5000 minus the 5 account charge and 1010 taken for the 1000 transfer leaves 3985.
        assertEquals(5000.0 - 5.0 - 1010.0, balance("1001", "Main"), 0.001)
        // The payout row's text joins its TextViews with newlines, and its balance is the 3985
        // reached above.
        assertTrue(texts(reportRow<PayoutReportActivity>(R.id.rvPayoutReportRecycler)).contains("Ravi Sharma\nA/c : 123456789012\nRef : N/A\nBalance : ₹3985.00"))
    }

    /** The only row of today's report on the screen [A], once its search is answered. */
    private inline fun <reified A : Activity> reportRow(list: Int): View {
        // The report opens for today as `start` builds it, so a search without other input returns
        // the day's entries.
        val report = start<A>()
        report.click(R.id.btnSearch)
        val rows = report.findViewById<RecyclerView>(list)
        // Waits for exactly one row, which also checks that the day has only one entry.
        waitFor { rows.adapter?.itemCount == 1 }
        return rows.row(0)
    }

    /** Move to user of ₹700 to 9000020001, up to the OTP's verify; answers the screen and the OTP. */
    private fun verifiedMoveToUser(): Pair<MoveToUserActivity, String> {
        val screen = start<MoveToUserActivity>()
        screen.type(R.id.etUserMobileNumber, "9000020001")
        screen.type(R.id.etAmount, "700")
        screen.click(R.id.btnSendOtp)
        waitFor { screen.findViewById<View>(R.id.btnVerifyOTP).visibility == View.VISIBLE }
        // The OTP goes to the signed-in user's own number, not to the recipient's, and is read as
        // the last six characters of that SMS.
        val otp = server.table("sms").last().let { assertEquals("9876543210", it["mobile"]); (it["text"] as String).takeLast(6) }
        screen.type(R.id.etOTP, otp)
        screen.click(R.id.btnVerifyOTP)
        return screen to otp
    }

    /**
     * After the OTP is verified the screen shows the recipient's firm; the confirm dialog needs
     * the OTP again and its checkbox ticked before the move.
     */
    @Test
    fun moveToUserVerifiesTheOtpAndMovesTheBalance() {
        val (screen, otp) = verifiedMoveToUser()
        val firm = screen.findViewById<TextView>(R.id.tvFirmName)
        // The firm name shows once the verify answer has come back.
        waitFor { firm.text.toString() == "Firm Name : Gupta Telecom" }
        screen.click(R.id.btnTransfer)
        // The latest dialog at this point is the confirm dialog that Transfer opens.
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<TextView>(R.id.etOTP).text = otp
        confirm.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        confirm.findViewById<View>(R.id.btnConfirm).performClick()
        waitForDialog("₹700.00 moved to Anil Gupta")
        // The sender 1001 goes from 5000 to 4300 and the recipient 2001 from 250 to 950.
        assertEquals(5000.0 - 700.0, balance("1001", "Main"), 0.001)
        assertEquals(250.0 + 700.0, balance("2001", "Main"), 0.001)
        assertTrue(texts(reportRow<PaymentReportActivity>(R.id.rvPaymentReportRecycler)).any { "Mode : Fund Transfer" in it })
    }

    @Test
    fun moveToUserCancelLeavesTheFormOpenForANewTransfer() {
        // Only the screen is needed; the OTP is ignored.
        val (screen) = verifiedMoveToUser()
        // Cancel is only usable once the verify has been answered.
        waitFor { screen.findViewById<View>(R.id.btnCancel).visibility == View.VISIBLE }
        screen.click(R.id.btnCancel)
        // Both entry fields are enabled again, so a new transfer can be typed.
        assertTrue(listOf(R.id.etAmount, R.id.etUserMobileNumber).all { screen.findViewById<View>(it).isEnabled })
    }

    @Test
    fun moveToWalletExchangesThePickedType() {
        val screen = start<MoveToWalletActivity>()
        val types = screen.findViewById<RecyclerView>(R.id.rvExchangeTypeRecycler)
        // Waits for all four exchange types before row 2 is picked.
        waitFor { types.adapter?.itemCount == 4 }
        types.row(2).performClick()
        screen.type(R.id.etAmount, "1000")
        // The net amount is shown as the amount is typed, before anything is sent; 1000 gives
        // 994.95, which is 5.05 less.
        assertEquals("Net Amount : ₹994.95", screen.findViewById<TextView>(R.id.tvFinalAmount).text.toString())
        screen.type(R.id.etTPin, "1234")
        screen.click(R.id.btnExchange)
        waitForDialog("₹994.95 added to the Main wallet")
        // The AEPS wallet ends at 1500 after the 1000 is taken from it.
        assertEquals(1500.0, balance("1001", "AEPS"), 0.001)
        // Main gets the net 994.95, not the gross 1000.
        assertEquals(5000.0 + 994.95, balance("1001", "Main"), 0.001)
    }
}
