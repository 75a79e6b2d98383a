package com.ri.rechargeportal

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.OTPVerificationActivity
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickLoginActivity
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.login.LoginActivity
import com.ri.rechargeportal.domain.dashboard.usecase.GetDefaultSettingsUseCase
import com.ri.rechargeportal.login.otpOf
import com.ri.rechargeportal.stub.PortalServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Robolectric starts the manifest's MyApp, and with it Koin, for each test: Koin stops after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest : KoinComponent {
    @After
    fun stopApp() = stopKoin()
}

/**
 * Starts the stand-in portal server and points api.base.url at it; the app's Retrofit reads it
 * when first asked for.
 */
abstract class PortalTest : AppTest() {
    lateinit var server: PortalServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val preferenceHelper: PreferenceHelper by inject()

    @Before
    fun startPortal() {
        // Each test has a new Application, but PreferenceHelper's process-wide instance would outlive it.
        PreferenceHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps its roots in a static map, which would keep an earlier test's cacheDir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = PortalServer()
        System.setProperty("api.base.url", server.start())
        // The device is online: its active network has internet access, as the screens check.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After
    fun stopPortal() {
        server.shutdown()
        System.clearProperty("api.base.url")
    }

    /** Signs the seeded retailer in, as far as the stored session goes. */
    fun signIn(userId: String = "1001") = preferenceHelper.storeUserId(userId)

    /** Signs [mobile] in on the password sign-in screen, with the OTP a new device is asked for, as far as the [next] screen's start. */
    fun signInOnScreen(mobile: String, password: String, next: Class<out Activity> = DashboardActivity::class.java): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.etPhone, mobile)
        login.type(R.id.etPassword, password)
        login.click(R.id.btnLogin)
        waitFor { login.findViewById<View>(R.id.textInputLayoutOTP).visibility == View.VISIBLE }
        login.type(R.id.etOTP, otpOf(mobile))
        login.click(R.id.btnLogin)
        waitFor { shadowOf(login).peekNextStartedActivity()?.component?.className == next.name }
        return shadowOf(login).nextStartedActivity
    }

    /** Signs [mobile] in on the quick sign-in screen, with the OTP texted to it, as far as the dashboard's start. */
    fun quickSignInOnScreen(mobile: String): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val quick = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        quick.type(R.id.etPhone, mobile)
        quick.click(R.id.btnLogin)
        waitFor { shadowOf(quick).peekNextStartedActivity() != null }
        val verify = Robolectric.buildActivity(OTPVerificationActivity::class.java, shadowOf(quick).nextStartedActivity).setup().get()
        verify.type(R.id.pinView, otpOf(mobile))
        verify.click(R.id.btnVerifyOTP)
        waitFor { shadowOf(verify).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
        return shadowOf(verify).nextStartedActivity
    }

    /** The default settings, fetched and stored as the dashboard does after a sign-in. */
    fun fetchSettings() = runBlocking { get<GetDefaultSettingsUseCase>().getDefaultSettings() }

    /** Runs what is queued on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A user's steps on a screen's view [id]: type into it, click it (then let the screen react), read it. */
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.list(id: Int): RecyclerView = findViewById(id)

    /** Runs the main looper until [done] holds (LiveData posted from view model coroutines). */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        check(done()) { "timed out" }
    }
}
