package com.ri.rechargeportal

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.koin.mapperModule
import com.ri.rechargeportal.koin.repositoryModule
import com.ri.rechargeportal.koin.serviceModule
import com.ri.rechargeportal.koin.sharedPrefModule
import com.ri.rechargeportal.koin.useCaseModule
import com.ri.rechargeportal.stub.PortalServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in portal server, points api.base.url at it and starts the app's Koin modules. */
@RunWith(RobolectricTestRunner::class)
abstract class PortalTest : KoinComponent {
    lateinit var server: PortalServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val preferenceHelper: PreferenceHelper by inject()

    @Before
    fun startPortal() {
        // Each test has a new Application, but PreferenceHelper's process-wide instance would outlive it.
        PreferenceHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = PortalServer()
        System.setProperty("api.base.url", server.start())
        startKoin {
            androidContext(app)
            modules(repositoryModule, useCaseModule, serviceModule, mapperModule, sharedPrefModule)
        }
    }

    @After
    fun stopPortal() {
        stopKoin()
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
