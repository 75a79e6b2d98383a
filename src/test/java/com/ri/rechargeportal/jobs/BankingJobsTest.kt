/*
 * Drives each banking job through the app's real screens under Robolectric, against the server
 * tables and wallets that the BankingTest base class provides, and checks what ends up on screen
 * and in the wallets. Each test signs in, opens a form with open(), and fills it in through the
 * inherited click and type helpers. The helpers here supply the outside parts the screens wait
 * for: a USB reader, the RD service's capture result, the micro ATM SDK's result, and list-dialog
 * picks. Chains of screens are followed with next(), which takes the intent the current screen
 * started and builds that activity. Dialog helpers read whichever dialog Robolectric saw shown
 * last, so each one relies on the step before it having opened the dialog it expects.
 */
package com.ri.rechargeportal.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fingpay.microatmsdk.MicroAtmLoginScreen
import com.ri.rechargeportal.R
import com.ri.rechargeportal.banking.BankingTest
import com.ri.rechargeportal.domain.dashboard.usecase.GetAllServicesUseCase
import com.ri.rechargeportal.presentation.aeps.activity.AEPSServiceActivationActivity
import com.ri.rechargeportal.presentation.aeps.activity.AEPSTransactionReceiptActivity
import com.ri.rechargeportal.presentation.aeps.activity.AEPSWithdrawFormActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.CashDepositServiceActivationActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.CashDepositTransactionReceiptActivity
import com.ri.rechargeportal.presentation.cashDeposit.activity.MakeCaseDepositActivity
import com.ri.rechargeportal.presentation.dmt.activity.DMTServiceActivationActivity
import com.ri.rechargeportal.presentation.dmt.activity.DMTServiceMoneyTransferFormActivity
import com.ri.rechargeportal.presentation.dmt.activity.DMTTransactionReceiptActivity
import com.ri.rechargeportal.presentation.dmt.activity.MoneyTransferActivity
import com.ri.rechargeportal.presentation.dmt.activity.RemitterRegistrationActivity
import com.ri.rechargeportal.presentation.dthsale.activity.DTHSaleNewConnectionActivity
import com.ri.rechargeportal.presentation.dthsale.activity.DTHSaleReportActivity
import com.ri.rechargeportal.presentation.matm.activity.MATMServiceActivationActivity
import com.ri.rechargeportal.presentation.matm.activity.MATMServiceTransactionFormActivity
import com.ri.rechargeportal.presentation.matm.activity.MATMTransactionReceiptActivity
import com.ri.rechargeportal.presentation.pancard.activity.PanCardActivationActivity
import com.ri.rechargeportal.presentation.report.activity.DMTReportActivity
import com.ri.rechargeportal.presentation.report.activity.MATMReportActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** Each banking job from its screen to the stand-in server's answer on screen. */
class BankingJobsTest : BankingTest() {

    /**
     * Copies the caller's intent before setting its class, so an intent taken from nextIntent
     * keeps its extras and is not changed; setup() runs the activity through create, start and
     * resume before it is returned.
     */
    private fun <A : Activity> open(screen: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(screen, Intent(intent).setClass(app, screen)).setup().get()

    /** Waits for the intent of the app's next screen that the activity starts (past capture and permission requests). */
    private fun nextIntent(from: Activity): Intent {
        // Kept outside the waitFor block so that an intent found on one pass survives the later
        // passes.
        var started: Intent? = null
        waitFor {
            // Drains the started-activity queue on each pass and skips anything outside the app's
            // presentation package, such as choosers or permission requests; the Elvis stops a
            // second pass from draining past an intent already found.
            started = started ?: generateSequence { shadowOf(from).nextStartedActivity }
                .firstOrNull { it.component?.className?.startsWith("com.ri.rechargeportal.presentation") == true }
            started != null
        }
        // Only reached once waitFor has returned, after the block saw a non-null intent.
        return started!!
    }

    /** Opens the app's next screen that the activity starts. */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): Activity = nextIntent(from).let { open(Class.forName(it.component!!.className) as Class<Activity>, it) }



    /** Waits until the screen's loading ends (its bank list, say, has come). */
    private fun Activity.settle() = waitFor { findViewById<View>(R.id.mainProgressbarContainer).visibility != View.VISIBLE }


    /** Picks the item at [index] of the list dialog shown under [tag], once its list has loaded. */
    private fun FragmentActivity.pick(tag: String, index: Int = 0) {
        // The dialog fragment is added after the click, so its tag is waited for before the cast
        // below.
        waitFor { supportFragmentManager.findFragmentByTag(tag) != null }
        // The list lives in the DialogFragment's own dialog, not in the activity's view tree, so
        // it is looked up there.
        val list = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById<RecyclerView>(R.id.rvListItem)
        // The items arrive after the dialog shows (the bank list, say), so the wait is for more
        // than index items: picking index 2 needs an itemCount of at least 3.
        waitFor { (list.adapter?.itemCount ?: 0) > index }
        // The click reaches whatever listener the adapter attached in bind, which is how a pick
        // reaches the form.
        list.item(index).performClick()
    }

    /** The list's row at [index] as its adapter binds it. */
    private fun RecyclerView.item(index: Int): View {
        // The adapter's real holder type is not known here, so it is treated as a plain ViewHolder
        // adapter to call create and bind on it.
        @Suppress("UNCHECKED_CAST")
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Builds a fresh, detached row on each call, so no layout pass is needed, but two calls
        // for the same index return two different views. Both are bound to the same item, so their
        // click listeners act on the same entry.
        return adapter.createViewHolder(this, adapter.getItemViewType(index)).also { adapter.bindViewHolder(it, index) }.itemView
    }

    /** A USB device attached, which the screens take for the fingerprint reader. */
    private fun plugReader() {
        // UsbDevice has no public constructor for tests, so its widest declared constructor is
        // opened through reflection.
        val constructor = UsbDevice::class.java.declaredConstructors.maxBy { it.parameterCount }.apply { isAccessible = true }
        // Each parameter gets a value chosen only by its type, since the screens here only check
        // that a device is attached.
        val args = constructor.parameterTypes.map { type ->
            when {
                // Strings become "1" and ints become 1, so names and ids are non-empty and
                // non-zero.
                type == String::class.java -> "1"
                type == Int::class.javaPrimitiveType -> 1
                type == Boolean::class.javaPrimitiveType -> false
                // Arrays are empty ones of the right component type, for example a zero-length
                // array of interfaces.
                type.isArray -> java.lang.reflect.Array.newInstance(type.componentType, 0)
                // An interface parameter gets a dynamic proxy whose every method returns null.
                type.isInterface -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null }
                else -> null
            }
        }
        // The true flag of ShadowUsbManager.addOrUpdateUsbDevice records the device as permitted,
        // so the screen can read it from UsbManager without asking.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(constructor.newInstance(*args.toTypedArray()) as UsbDevice, true)
    }

    /** Waits for the request for a result that [match]es, past others such as permission requests. */
    private fun Activity.request(match: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        // Held across passes of waitFor, as in nextIntent, so a match is not lost when the queue
        // is drained again.
        var found: ShadowActivity.IntentForResult? = null
        waitFor {
            // Results requested before the match, such as permission requests, are taken off the
            // queue and dropped.
            found = found ?: generateSequence { shadowOf(this).nextStartedActivityForResult }.firstOrNull { match(it.intent) }
            found != null
        }
        // Safe to unwrap because waitFor only returns after the block has seen a match.
        return found!!
    }

    /** Plays the RD service: answers the screen's capture request with [pidXml]. */
    private fun answerCapture(screen: Activity, pidXml: String = pid) {
        // The screen asks for the capture through a chooser intent, so that action is what marks
        // the capture request.
        val request = screen.request { it.action == Intent.ACTION_CHOOSER }
        // Returns RESULT_OK with the PID XML under PID_DATA to the screen's activity-result
        // handling, as the capturing app would; the default XML is the base class's pid.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("PID_DATA", pidXml))
    }

    /**
     * Reads a view of the most recently shown dialog, so it assumes that dialog is still the one
     * the test expects and holds a view with this id.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /** How many dialogs have shown the error [message]. */
    private fun shown(message: String) = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }

    /**
     * The latest dialog must be an AlertDialog; its positive button runs whatever the screen
     * attached to confirming.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** Does [act] and answers the text of the next dialog the screen shows (a success dialog's, or an alert's message). */
    private fun dialogAfter(act: () -> Unit): String {
        // The dialog that is showing now is remembered so that a dialog still on screen from an
        // earlier step is not mistaken for the new one.
        val before = ShadowDialog.getLatestDialog()
        act()
        // Identity comparison, so a new dialog with the same text still counts; it must also be
        // showing, not only created.
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog()
        // Success dialogs carry the text in tvSuccessMessage and plain alerts in
        // android.R.id.message, so the first is tried and the second is the fallback.
        return (dialog.findViewById<TextView>(R.id.tvSuccessMessage) ?: dialog.findViewById(android.R.id.message)).text.toString()
    }

    @Test
    fun `AEPS - the merchant verifies, then a balance enquiry reaches its receipt`() {
        signIn()
        // The merchant row matches the signed-in user and the AEPS1 type with an empty verifiedOn,
        // so the form asks for today's verification first.
        server.table("aepsMerchants").add(mutableMapOf("userId" to "1001", "type" to "AEPS1", "bank" to "BANK1", "verifiedOn" to ""))
        plugReader()
        // settle() waits for the form's first load to finish before any field is touched.
        val form = open(AEPSWithdrawFormActivity::class.java, Intent().putExtra("typeKey", "AEPS1")).apply { settle() }
        form.click(R.id.btnVerification)
        // The verification is the first capture request; it is answered here before the
        // transaction's own capture below.
        answerCapture(form)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage) != null }
        assertEquals("Merchant verified for today", dialogText(R.id.tvSuccessMessage))

        form.click(R.id.etSelectBank)
        // Index 2 is the third bank in the bank dialog's list.
        form.pick("BankDialog", 2)
        form.click(R.id.cvBalance)
        form.type(R.id.etAdharNumber, "567856785678")
        form.type(R.id.etPhone, "9876543210")
        form.click(R.id.btnSubmit)
        // The balance enquiry needs a second fingerprint capture, answered like the first.
        answerCapture(form)
        val receipt = next(form)
        assertEquals(AEPSTransactionReceiptActivity::class.java, receipt::class.java)
        // The receipt fills its status after it loads, so its text is waited for rather than read
        // at once.
        waitFor { receipt.text(R.id.tvStatus) == "Success" }
        assertEquals(true, receipt.text(R.id.tvDetails).contains("Account balance : 1500.00"))
    }

    @Test
    fun `cash deposit - the deposit is paid from the main wallet and reaches its receipt`() {
        signIn()
        plugReader()
        val form = open(MakeCaseDepositActivity::class.java, Intent().putExtra("typeKey", "CD")).apply { settle() }
        form.click(R.id.etSelectBank)
        form.pick("BankDialog", 2)
        form.type(R.id.etAdharNumber, "567856785678")
        form.type(R.id.etPhone, "9876543210")
        // 1000 here becomes "₹1000.00" in the success dialog and on the receipt.
        form.type(R.id.etAmount, "1000")
        form.click(R.id.btnSubmit)
        answerCapture(form)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage) != null }
        assertEquals("₹1000.00 deposited", dialogText(R.id.tvSuccessMessage))
        // The OK button of the success dialog is what moves the form on to the receipt.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        val receipt = next(form)
        assertEquals(CashDepositTransactionReceiptActivity::class.java, receipt::class.java)
        waitFor { receipt.text(R.id.tvAmount) == "₹1000.00" }
        // The Main wallet drops by the deposit: 5000.00, as the dashboard test shows after signIn,
        // minus 1000 gives 4000.
        assertEquals(4000.0, wallet("Main"), 0.0)
    }

    @Test
    fun `micro ATM - the device's answer is sent to the server and the receipt shows it`() {
        signIn()
        val form = open(MATMServiceTransactionFormActivity::class.java)
        form.type(R.id.etAmount, "700")
        // A wrong T-PIN is tried first, so the same form must still submit after an error.
        form.type(R.id.etTPin, "1111")
        form.click(R.id.btnSubmit)
        waitFor { shown("Invalid T-PIN") == 1 }
        form.type(R.id.etTPin, "1234")
        form.click(R.id.btnSubmit)
        assertEquals(1, shown("Invalid T-PIN")) // the new submit does not open the old error again
        // Waits for the request for a result that launches the SDK's login screen, past any
        // permission requests.
        val request = form.request { it.component?.className == MicroAtmLoginScreen::class.java.name }

        // With its permissions granted, the stand-in SDK answers at once as a device that is not connected.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        // The SDK screen is started with the form's own request intent, so it sees the same extras
        // the form sent.
        val sdk = open(MicroAtmLoginScreen::class.java, request.intent)
        // Its result code and intent are handed back to the form as the answer to its request,
        // which leads the form to the receipt.
        shadowOf(form).receiveResult(request.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)

        val receipt = next(form)
        assertEquals(MATMTransactionReceiptActivity::class.java, receipt::class.java)
        waitFor { receipt.text(R.id.tvStatus) == "Failure" }
        assertEquals(true, receipt.text(R.id.tvDetails).contains("Micro ATM device not connected"))
        // the micro ATM report's Failure filter lists it
        val report = open(MATMReportActivity::class.java)
        // The status field opens a list popup; item 2 of that popup is the one picked as the
        // filter.
        report.click(R.id.etStatus)
        shadowOf(app).latestListPopupWindow.performItemClick(2)
        report.click(R.id.btnSearch)
        val rows = report.findViewById<RecyclerView>(R.id.rvMATMReportRecycler)
        waitFor { rows.adapter?.itemCount == 1 }
        // A RecyclerView only creates its child views after measure and layout, and
        // findViewsWithText below searches those children.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // The expected text is built from the AEPS wallet after the transaction, formatted to two
        // decimals: a balance of 1500 reads "Balance : ₹1500.00".
        val balance = ArrayList<View>().also { rows.findViewsWithText(it, "Balance : ₹%.2f".format(wallet("AEPS")), View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, balance.size) // the AEPS wallet after the answer
    }

    /**
     * The mobile number of the remitter the server already holds; the OTP lookups below are keyed
     * by it as well.
     */
    private val remitter = "9123456780"

    /** Looks the seeded remitter up on the form and opens the beneficiaries screen it leads to. */
    private fun beneficiariesScreen(): ActivityController<MoneyTransferActivity> {
        // DMT1 is the typeKey the form needs to look the remitter up.
        val form = open(DMTServiceMoneyTransferFormActivity::class.java, Intent().putExtra("typeKey", "DMT1"))
        form.type(R.id.etMobileNumber, remitter)
        form.click(R.id.btnSubmit)
        // Returns the controller, not the activity, so a test can pause and resume the screen to
        // make it load again.
        return Robolectric.buildActivity(MoneyTransferActivity::class.java, nextIntent(form)).setup()
    }

    @Test
    fun `money transfer - the remitter adds a beneficiary with an OTP, verifies and deletes it`() {
        signIn()
        val screen = beneficiariesScreen()
        val beneficiaries = screen.get()
        // The remitter's name comes from the lookup the form made before opening this screen.
        assertEquals("Anil Kumar", beneficiaries.text(R.id.tvName))
        val list = beneficiaries.findViewById<RecyclerView>(R.id.rvBeneficiaryRecycler)
        // One beneficiary exists before any is added.
        waitFor { list.adapter?.itemCount == 1 }

        beneficiaries.click(R.id.btnAddBeneficiary)
        val add = next(beneficiaries) as FragmentActivity
        add.settle()
        add.type(R.id.etName, "Mohan Lal")
        add.type(R.id.etAccountNumber, "40987654321")
        add.type(R.id.etMobileNumber, "9000000002")
        add.click(R.id.etSelectBank)
        add.pick("BankDialog", 1)
        // Picking the bank at index 1 fills the IFSC field from that bank.
        assertEquals("BARB0000001", add.text(R.id.etIFSCCode))
        add.click(R.id.btnSubmit)
        // The first submit asks for an OTP and shows the OTP field; the second submit sends it.
        waitFor { add.findViewById<View>(R.id.etOTP).visibility == View.VISIBLE }
        // The OTP is read from what the server last recorded for the remitter's mobile, not typed
        // from a fixed value.
        add.type(R.id.etOTP, lastOtp(remitter)["otp"].toString())
        add.click(R.id.btnSubmit)
        // The add screen finishes once the beneficiary is saved.
        waitFor { add.isFinishing }

        // Pausing and resuming the beneficiaries screen makes it fetch the list again, which is
        // how the new beneficiary appears.
        screen.pause().resume()
        waitFor { list.adapter?.itemCount == 2 }
        // Row 1 is the added beneficiary; item() binds a fresh copy of it, and its verify button
        // opens a confirmation.
        list.item(1).findViewById<View>(R.id.btnVerify).performClick()
        // The verification costs the Utility wallet, checked next; it reports the name the bank
        // holds.
        assertEquals("Name as per your account\n↓\nMohan Lal", dialogAfter(::confirm))
        assertEquals(9998.0, wallet("Utility"), 0.0)
        // Deleting also asks for a confirmation, answered inside dialogAfter.
        list.item(1).findViewById<View>(R.id.ivDelete).performClick()
        assertEquals("Beneficiary deleted", dialogAfter(::confirm))
        // Closing the success dialog lets the list reload, back to the one seeded beneficiary.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitFor { list.adapter?.itemCount == 1 }
    }

    @Test
    fun `money transfer - a transfer with the T-PIN and the remitter's OTP reaches its receipt`() {
        signIn()
        val beneficiaries = beneficiariesScreen().get()
        val list = beneficiaries.findViewById<RecyclerView>(R.id.rvBeneficiaryRecycler)
        waitFor { list.adapter?.itemCount == 1 }
        // Row 0 is the seeded beneficiary; its transfer button opens the transfer form for that
        // beneficiary.
        list.item(0).findViewById<View>(R.id.btnTransfer).performClick()
        val transfer = next(beneficiaries)
        assertEquals("Sunita Devi", transfer.text(R.id.tvBeneficiaryName))
        transfer.type(R.id.etAmount, "1000")
        transfer.click(R.id.btnCheckMargin)
        // The margin for 1000 is fetched from the server, so it is waited for before the form is
        // submitted.
        waitFor { transfer.text(R.id.etMarginAmount) == "3.00" }
        transfer.type(R.id.etTransferMode, "IMPS")
        transfer.type(R.id.etTPin, "1234")
        transfer.click(R.id.btnTransfer)
        // As with adding a beneficiary, the first transfer click asks for the remitter's OTP and
        // the second sends it.
        waitFor { transfer.findViewById<View>(R.id.textInputLayoutOTP).visibility == View.VISIBLE }
        transfer.type(R.id.etOTP, lastOtp(remitter)["otp"].toString())
        transfer.click(R.id.btnTransfer)

        val receipt = next(transfer)
        assertEquals(DMTTransactionReceiptActivity::class.java, receipt::class.java)
        waitFor { receipt.text(R.id.tvStatus) == "Success" }
        assertEquals("₹1000.00", receipt.text(R.id.tvAmount))
        assertTrue(receipt.text(R.id.tvDetails).contains("Beneficiary : Sunita Devi"))
        // 1000 sent with a surcharge of 12, of which the retailer keeps a margin of 3
        assertEquals(8991.0, wallet("Utility"), 0.0)

        // the DMT report lists the transfer, and its row's receipt opens
        val report = open(DMTReportActivity::class.java)
        // The report is filtered by this DMT type before searching.
        report.type(R.id.etDMTType, "DMR1")
        report.click(R.id.btnSearch)
        val rows = report.findViewById<RecyclerView>(R.id.rvDMTReportRecycler)
        waitFor { rows.adapter?.itemCount == 1 }
        // The row's receipt button opens a receipt screen of its own, reached through next().
        rows.item(0).findViewById<View>(R.id.btnReceipt).performClick()
        val again = next(report)
        waitFor { again.text(R.id.tvStatus) == "Success" }
        // The receipt opened from the report must show exactly the details shown right after the
        // transfer.
        assertEquals(receipt.text(R.id.tvDetails), again.text(R.id.tvDetails))
    }

    @Test
    fun `money transfer - an unknown remitter registers with the OTP sent to their mobile`() {
        signIn()
        val form = open(DMTServiceMoneyTransferFormActivity::class.java, Intent().putExtra("typeKey", "DMT1"))
        // A mobile number the server has no remitter for, so the lookup leads to registration.
        form.type(R.id.etMobileNumber, "9000011111")
        form.click(R.id.btnSubmit)
        val registration = next(form)
        assertEquals(RemitterRegistrationActivity::class.java, registration::class.java)
        registration.type(R.id.etFirstName, "Geeta")
        registration.type(R.id.etLastName, "Rani")
        registration.type(R.id.etAdharNumber, "111122223333")
        // A wrong OTP is sent first, to check the error and that the form can still register
        // afterwards.
        registration.type(R.id.etOTP, "000000")
        registration.click(R.id.checkbox)
        // The finger button is what submits the registration; its confirmation is answered inside
        // dialogAfter.
        registration.click(R.id.btnFinger)
        assertEquals("Invalid OTP", dialogAfter(::confirm))
        registration.type(R.id.etOTP, lastOtp("9000011111")["otp"].toString())
        registration.click(R.id.btnFinger)
        assertEquals("Remitter Geeta Rani registered", dialogAfter(::confirm))
        // The "Invalid OTP" dialog was shown once only, so the second submit did not bring the old
        // error back.
        assertEquals(1, shown("Invalid OTP"))
    }

    @Test
    fun `activation - each service's screen requests it and reports it under review`() {
        signInOnScreen("9000020001", "Gupta@2001") // KYC verified, no service activated yet
        // Each pair is an activation screen and the typeKey it is opened with; the service name
        // also appears in the expected message.
        listOf(AEPSServiceActivationActivity::class.java to "AEPS1", CashDepositServiceActivationActivity::class.java to "CD",
            MATMServiceActivationActivity::class.java to "MATM", DMTServiceActivationActivity::class.java to "DMT1").forEach { (screen, service) ->
            open(screen, Intent().putExtra("typeKey", service)).click(R.id.btnActivate)
            // Every activation asks for a confirmation first; once it is confirmed, the reply
            // reports the request as under review.
            assertEquals("$service activation requested; it is under review", dialogAfter(::confirm))
        }
        runBlocking { get<GetAllServicesUseCase>().getAllServices() } // stored as the dashboard does
        // Once the services are stored, the MATM screen's activation dialog shows that service's
        // charge; it is read without confirming.
        open(MATMServiceActivationActivity::class.java, Intent().putExtra("typeKey", "MATM")).click(R.id.btnActivate)
        assertTrue(dialogText(android.R.id.message).endsWith("${app.getString(R.string.activation_charge)} : ₹149")) // not PAN's ₹107
    }

    @Test
    fun `PAN card - a confirmed activation is reported as under review`() {
        signInOnScreen("9000020001", "Gupta@2001")
        val screen = open(PanCardActivationActivity::class.java)
        screen.click(R.id.btnActivate)
        // The activation asks for a confirmation first, which is answered here before the success
        // dialog is awaited.
        confirm()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage) != null }
        assertEquals("PAN activation requested; it is under review", dialogText(R.id.tvSuccessMessage))
    }

    @Test
    fun `DTH sale - a new connection for the picked operator is requested and listed among the pending requests`() {
        signIn()
        val screen = open(DTHSaleNewConnectionActivity::class.java)
        screen.click(R.id.etOperator)
        // Takes the first operator in the dialog tagged "Dialog", which also fills the amount from
        // that operator.
        screen.pick("Dialog")
        assertEquals("1499", screen.text(R.id.etAmount))
        screen.type(R.id.etName, "Kiran Joshi")
        screen.type(R.id.etMobileNumber, "9000000003")
        screen.type(R.id.etAddress, "4 Lake View")
        screen.type(R.id.etPinCode, "302002")
        screen.click(R.id.btnSubmit)
        // Submitting shows a confirmation that must be accepted before the request is sent.
        confirm()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvSuccessMessage) != null }
        assertEquals("Tata Play connection requested for Kiran Joshi", dialogText(R.id.tvSuccessMessage))
        // The Main wallet pays the connection's amount: 5000 − 1499 = 3501.
        assertEquals(3501.0, wallet("Main"), 0.0)

        // The PENDING_REQ extra makes the report show pending requests, where the new connection
        // is listed.
        val report = open(DTHSaleReportActivity::class.java, Intent().putExtra("trackClick", "PENDING_REQ"))
        report.click(R.id.btnSearch)
        val list = report.findViewById<RecyclerView>(R.id.rvDTHSaleReportReportRecycler)
        waitFor { list.adapter?.itemCount == 1 }
        // item() binds a detached copy of row 0, which is enough to read its texts.
        val request = list.item(0)
        assertEquals("Kiran Joshi", request.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Tata Play", request.findViewById<TextView>(R.id.tvOperatorName).text.toString())
        assertEquals("Pending", request.findViewById<TextView>(R.id.tvStatus).text.toString())
    }
}
