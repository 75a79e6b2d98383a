/*
 * Sets up the process at startup: Firebase is initialized first, then Koin starts with six
 * dependency modules before any activity is created, and WorkManager gets its configuration
 * through Configuration.Provider.
 */
package com.ri.rechargeportal.presentation.base

import android.app.Application
import android.util.Log
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.ri.rechargeportal.koin.mapperModule
import com.ri.rechargeportal.koin.repositoryModule
import com.ri.rechargeportal.koin.serviceModule
import com.ri.rechargeportal.koin.sharedPrefModule
import com.ri.rechargeportal.koin.useCaseModule
import com.ri.rechargeportal.koin.viewModelsModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MyApp : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()

        // Firebase initialization
        FirebaseApp.initializeApp(this@MyApp)

        // Koin can start only once per process and a second start throws, so Application.onCreate
        // is the place for it.
        startKoin {
            androidContext(this@MyApp)
            modules(
                listOf(
                    repositoryModule,
                    viewModelsModule,
                    useCaseModule,
                    serviceModule,
                    mapperModule,
                    sharedPrefModule
                )
            )
        }
    }

    /**
     * WorkManager reads this when it is initialized on demand; only log messages at INFO level and
     * above are emitted.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()
    }
}
