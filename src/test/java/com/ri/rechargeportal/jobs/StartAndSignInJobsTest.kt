/*
 * Drives the start and sign-in screens under Robolectric, one job per test, and checks each
 * against the stub server's tables and the stored preferences. Each test builds its screen, types
 * into it and clicks it, then waits for the next started activity, a dialog or a server change.
 * The splash helpers set connectivity before `setup()` so the launcher reads it on creation. The
 * forced-change tests first sign in through `signInAs`, which sets the server's `fpc` and `fpinc`
 * values that decide the route. `next` consumes started intents, so tests that read two screens
 * must call it in order.
 */
package com.ri.rechargeportal.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.OTPVerificationActivity
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickLoginActivity
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickSignUpActivity
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.WelcomeActivity
import com.ri.rechargeportal.login.otpOf
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordActivity
import com.ri.rechargeportal.presentation.login.LoginActivity
import com.ri.rechargeportal.presentation.register.SignUpActivity
import com.ri.rechargeportal.presentation.splash.SplashActivity
import com.ri.rechargeportal.stub.user
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Area 3: start, sign-in and the shared base, each job from its screen to the server's answer. */
class StartAndSignInJobsTest : PortalTest() {

    /**
     * Runs before every test. It grants location and notification permissions so screens that ask
     * for them do not stop on a permission request.
     */
    @Before
    fun allowLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Builds the activity and runs `setup()`, which goes through create, start and resume. An
     * intent of null lets Robolectric make a default one for `T`.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()
    /**
     * Returns null when the layout shows no error, which is what the tests assert once a field has
     * been corrected.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    /**
     * Matches the whole message text of the latest dialog exactly, so a dialog with a different or
     * longer text keeps the wait going.
     */
    private fun waitForErrorDialog(message: String) =
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
    /** The screen [activity] went on to, once it has started one. */
    private fun next(activity: Activity): String {
        // `peekNextStartedActivity` leaves the intent in place, so this wait does not use it up
        // before the next line reads it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // `nextStartedActivity` takes the intent off Robolectric's record, so a second call sees a
        // different started screen. The quick sign-up test reads Welcome first and then the
        // Dashboard this way.
        return shadowOf(activity).nextStartedActivity.component!!.className
    }
    /**
     * Handles both AppCompat and platform alert dialogs. Any other dialog type fails the cast in
     * the else branch.
     */
    private fun clickYes() = when (val d = ShadowDialog.getLatestDialog()) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        else -> (d as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
    }.performClick()
    /**
     * Opens the state picker, narrows it to [name] by search, and clicks the one row that remains.
     */
    private fun FragmentActivity.pickState(name: String) {
        click(R.id.etState)
        // Idling the main looper lets the dialog fragment's transaction commit, so the tag lookup
        // below finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (supportFragmentManager.findFragmentByTag("StateDialog") as DialogFragment).requireDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rvListItem)
        // The list loads asynchronously. Searching before any rows exist would filter nothing.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        dialog.findViewById<EditText>(R.id.etSearch).setText(name)
        // Waits until the search leaves exactly one match, so position 0 is the wanted state.
        waitFor { list.adapter!!.itemCount == 1 }
        // A RecyclerView creates view holders only after measure and layout. Without these two
        // steps, `findViewHolderForAdapterPosition` returns null and the `!!` throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /**
     * Sets the active network's capabilities with or without internet access. The screen reads
     * this through ConnectivityManager.
     */
    private fun internet(activity: Activity, on: Boolean) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // A fresh shadow capabilities object starts empty, so the else branch only makes the
        // missing capability explicit.
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        else shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Starts the launcher and lets its delay pass: the screen it routes to. */
    private fun splashRoute(): String {
        // Connectivity is set before `setup()`, so the check made during creation already sees the
        // network as online.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).also { internet(it.get(), true) }.setup().get()
        // Each check advances the main looper's clock by 500 ms. The splash delay therefore passes
        // in virtual time while the lambda is retried.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); shadowOf(splash).peekNextStartedActivity() != null }
        val route = shadowOf(splash).nextStartedActivity.component!!.className
        Thread.sleep(200) // onResume's lookup routes once more: let it, and drop it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Each read removes one started intent. The loop empties the record so that later routes
        // from this splash are not seen by the caller.
        while (shadowOf(splash).nextStartedActivity != null) Unit
        return route
    }

    /**
     * Walks the launcher through each stored state in turn. With no session it goes to quick
     * login, a password-flow marker sends it to password sign-in, and after sign-in the
     * forced-password flag chooses between change-password and the dashboard.
     */
    @Test
    fun appStartRoutesByTheStoredSessionOrShowsTheRetryDialogOffline() {
        assertEquals(QuickLoginActivity::class.java.name, splashRoute())
        // The launcher also stores the device's IP address during this first run.
        assertEquals("127.0.0.1", preferenceHelper.getStoredIPAddress())
        preferenceHelper.storeQuickSignUpFlowRef("PasswordFlow")
        assertEquals(LoginActivity::class.java.name, splashRoute())
        signIn()
        preferenceHelper.storeForcePasswordChangeStatus("Yes")
        assertEquals(ChangePasswordActivity::class.java.name, splashRoute())
        preferenceHelper.storeForcePasswordChangeStatus("No")
        assertEquals(DashboardActivity::class.java.name, splashRoute())
        // With biometrics on for user 1001, the launcher shows only a biometric fragment and
        // starts no screen, which the next three lines check.
        preferenceHelper.setBiometricEnabled("1001", true)
        val locked = Robolectric.buildActivity(SplashActivity::class.java).also { internet(it.get(), true) }.setup().get()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); locked.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals("BiometricFragment", locked.supportFragmentManager.fragments.single().javaClass.simpleName)
        assertNull(shadowOf(locked).nextStartedActivity)

        // This build is offline, so it should show the retry dialog instead of routing anywhere.
        Robolectric.buildActivity(SplashActivity::class.java).also { internet(it.get(), false) }.setup()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Please check your connection and try again.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /**
     * The first click has a phone number but no password, so it should only set the password
     * error.
     */
    @Test
    fun passwordSignInShowsAnEmptyFieldErrorAsksTheOtpAndOpensTheDashboard() {
        val login = open<LoginActivity>()
        login.type(R.id.etPhone, "9876543210")
        login.click(R.id.btnLogin)
        // Idling runs the posted validation so the error is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(login.getString(R.string.enter_password), login.error(R.id.textInputLayoutPassword))

        login.type(R.id.etPassword, "Shop@1234")
        login.click(R.id.btnLogin)
        // With a password present, a second click makes the screen ask for an OTP and reveal the
        // OTP field instead of signing in.
        waitFor { login.findViewById<View>(R.id.textInputLayoutOTP).visibility == View.VISIBLE }
        assertNull(login.error(R.id.textInputLayoutPassword)) // the fixed password's error stays gone
        login.type(R.id.etOTP, otpOf("9876543210"))
        login.click(R.id.btnLogin)
        assertEquals(DashboardActivity::class.java.name, next(login))
        // After sign-in, the stored user id and app token match the server's user 1001 and its
        // `at` value.
        assertEquals(listOf("1001", server.user("1001")!!["at"]), listOf(preferenceHelper.getStoredUserId(), preferenceHelper.getStoredAppToken()))
    }

    @Test
    fun createAccountSendsTheFormWithThePickedStateAndGoesBackToSignIn() {
        val signUp = open<SignUpActivity>()
        // Fills every text field of the form from the id-to-text map before the state is picked
        // through its dialog.
        mapOf(R.id.etFirstName to "Anil Telecom", R.id.etPersonalName to "Anil Roy", R.id.etPhone to "9000054321",
            R.id.etWhatsAppNo to "9000054321", R.id.etEmail to "anil@roy.example", R.id.etAddress to "12 Park Street",
            R.id.etCity to "Kolkata", R.id.etPinCode to "700016").forEach { (id, text) -> signUp.type(id, text) }
        signUp.pickState("West Bengal")
        signUp.click(R.id.btnSignup)
        assertEquals(LoginActivity::class.java.name, next(signUp))
        // `single` also proves that exactly one account was created for the number.
        val created = server.table("users").single { it["mobile"] == "9000054321" }
        assertEquals(listOf("Anil Telecom", "Kolkata"), listOf(created["firm"], created["city"]))
    }

    @Test
    fun forgotPasswordSendsAnOtpThenSetsTheNewPassword() {
        val forgot = open<ForgotPasswordActivity>()
        forgot.type(R.id.etPhone, "9876543210")
        forgot.click(R.id.btnSendOtp)
        waitFor { forgot.findViewById<View>(R.id.btnSubmit).visibility == View.VISIBLE }
        // "000000" is sent as the wrong OTP, so the server's "Invalid OTP" dialog can be checked
        // before the right one is typed.
        forgot.type(R.id.etOTP, "000000")
        forgot.type(R.id.etNewPassword, "Fresh@123")
        forgot.click(R.id.btnSubmit) // the confirmation differs
        forgot.type(R.id.etConfirmPassword, "Fresh@123")
        forgot.click(R.id.btnSubmit)
        waitForErrorDialog("Invalid OTP")
        assertNull(forgot.error(R.id.textInputLayoutConfirmPassword)) // the fixed confirmation's error stays gone
        forgot.type(R.id.etOTP, otpOf("9876543210"))
        forgot.click(R.id.btnSubmit)
        assertEquals(LoginActivity::class.java.name, next(forgot))
        // The server's stored password changes only after the valid OTP.
        assertEquals("Fresh@123", server.user("1001")!!["password"])
    }

    /** Signs the seeded retailer in from the sign-in screen, with the forced changes the server holds. */
    private fun signInAs(fpc: String, fpinc: String) {
        // Sets the seeded user's device list to the same id stored locally just below. The `fpc`
        // and `fpinc` values passed in decide which forced change the sign-in routes to.
        server.user("1001")!!.putAll(mapOf("devices" to listOf("device-1"), "fpc" to fpc, "fpinc" to fpinc))
        preferenceHelper.storeDeviceId("device-1")
        val login = open<LoginActivity>()
        login.type(R.id.etPhone, "9876543210")
        login.type(R.id.etPassword, "Shop@1234")
        login.click(R.id.btnLogin)
        // No OTP is typed here, unlike in the password sign-in test. The helper only waits for the
        // route and consumes it.
        next(login)
    }

    @Test
    fun aForcedPasswordChangeGoesOnToTheForcedTPinChange() {
        // Both forced changes are set, so a successful password change continues to the T-PIN
        // change and not the dashboard.
        signInAs("Yes", "Yes")
        val change = open<ChangePasswordActivity>()
        change.type(R.id.etOldPassword, "Wrong@123")
        change.type(R.id.etNewPassword, "Fresh@123")
        change.click(R.id.btnSubmit) // the confirmation differs
        change.type(R.id.etConfirmPassword, "Fresh@123")
        change.click(R.id.btnSubmit)
        waitForErrorDialog("The current password is wrong")
        assertNull(change.error(R.id.textInputLayoutConfirmPassword)) // the fixed confirmation's error stays gone
        change.type(R.id.etOldPassword, "Shop@1234")
        change.click(R.id.btnSubmit)
        assertEquals(ChangeTPinActivity::class.java.name, next(change))
        assertEquals("Fresh@123", server.user("1001")!!["password"])
    }

    @Test
    fun changeTPinOpensTheDashboardAndForgotTPinSendsANewOne() {
        // Only the T-PIN change is forced, so a successful change opens the dashboard.
        signInAs("No", "Yes")
        val change = open<ChangeTPinActivity>()
        change.type(R.id.etOldTPin, "1111")
        change.type(R.id.etNewTPin, "4321")
        change.click(R.id.btnSubmit) // the confirmation differs
        change.type(R.id.etConfirmTPin, "4321")
        change.click(R.id.btnSubmit)
        waitForErrorDialog("The current T-PIN is wrong")
        assertNull(change.error(R.id.textInputLayoutConfirmTPin)) // the fixed confirmation's error stays gone
        change.type(R.id.etOldTPin, "1234")
        change.click(R.id.btnSubmit)
        assertEquals(DashboardActivity::class.java.name, next(change))
        assertEquals("4321", server.user("1001")!!["tpin"])

        val again = open<ChangeTPinActivity>()
        // Asks for a generated T-PIN. `clickYes` confirms the prompt, and the server then replaces
        // the T-PIN and records an SMS whose text holds the new value.
        again.click(R.id.tvGenerateTPin)
        clickYes()
        waitFor { server.user("1001")!!["tpin"] != "4321" }
        // Waits for the toast as well, so the screen has handled the answer before the SMS is
        // read.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your new T-PIN is ${server.user("1001")!!["tpin"]}", server.table("sms").last()["text"])
    }

    @Test
    fun quickSignUpIsVerifiedByOtpAndWelcomesTheNewCustomerOverTheDashboard() {
        val quick = open<QuickLoginActivity>()
        quick.type(R.id.etPhone, "9000012345")
        quick.click(R.id.btnLogin)
        // An unknown number at quick login goes to quick sign-up. Its intent is kept and passed to
        // the next build so the extras carry over.
        waitFor { shadowOf(quick).peekNextStartedActivity() != null }
        val toSignUp = shadowOf(quick).nextStartedActivity
        assertEquals(QuickSignUpActivity::class.java.name, toSignUp.component!!.className)

        val signUp = Robolectric.buildActivity(QuickSignUpActivity::class.java, toSignUp).setup().get()
        signUp.type(R.id.etFirstName, "Asha")
        signUp.type(R.id.etPersonalName, "Verma")
        signUp.type(R.id.etEmail, "asha@verma.example")
        signUp.pickState("Rajasthan")
        signUp.click(R.id.btnSignup)
        waitFor { shadowOf(signUp).peekNextStartedActivity() != null }
        val toOtp = shadowOf(signUp).nextStartedActivity

        val verify = Robolectric.buildActivity(OTPVerificationActivity::class.java, toOtp).setup().get()
        verify.type(R.id.pinView, otpOf("9000012345"))
        verify.click(R.id.btnVerifyOTP)
        assertEquals(WelcomeActivity::class.java.name, next(verify)) // started last, over the dashboard
        assertEquals(DashboardActivity::class.java.name, next(verify))
        // The stored user id is the id the server gave the new account.
        assertEquals(server.table("users").single { it["mobile"] == "9000012345" }["userId"], preferenceHelper.getStoredUserId())
    }

    /** The dashboard's recharge and bill tiles, once its services are shown (the refer prompt already seen). */
    private fun tiles(): Int {
        // Marks the refer prompt as shown before the dashboard opens.
        preferenceHelper.isReferPromptShown = true
        val services = open<DashboardActivity>().list(R.id.rvRechargeAndBillPaymentRecycler)
        // `runCatching` swallows a failed wait, so a wrong count reaches the caller's
        // `assertEquals` and is reported there as a number.
        runCatching { waitFor { services.adapter?.itemCount == 7 } }
        return services.adapter!!.itemCount
    }

    @Test
    fun leavingAForcedChangeLogsOutAndClearsTheSessionAndTheNextSignInSeesTheServices() {
        signIn()
        assertEquals(7, tiles()) // an earlier session's dashboard
        signInAs("Yes", "No")
        val change = open<ChangePasswordActivity>()
        // The back arrow inside the header leaves the forced change. Confirming it logs out, as
        // the next lines check.
        change.findViewById<View>(R.id.header).findViewById<View>(R.id.ivBack).performClick()
        clickYes()
        assertEquals(LoginActivity::class.java.name, next(change))
        // Logout leaves an empty stored user id.
        assertEquals("", preferenceHelper.getStoredUserId())

        quickSignInOnScreen("9000030001") // another account, within the two hours
        assertEquals(7, tiles())
    }
}
