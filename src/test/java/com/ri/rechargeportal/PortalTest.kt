package com.ri.rechargeportal

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.stub.PortalServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        server = PortalServer()
        System.setProperty("api.base.url", server.start())
    }

    @After
    fun stopPortal() {
        server.shutdown()
        System.clearProperty("api.base.url")
    }

    /** Signs the seeded retailer in, as far as the stored session goes. */
    fun signIn(userId: String = "1001") = preferenceHelper.storeUserId(userId)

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
