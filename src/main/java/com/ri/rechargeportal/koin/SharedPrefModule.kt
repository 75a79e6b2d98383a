/*
 * Registers one PreferenceHelper for the whole app, obtained from the Android context Koin was
 * started with.
 */
package com.ri.rechargeportal.koin

import com.ri.rechargeportal.datastore.PreferenceHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val sharedPrefModule: Module = module {
    single { PreferenceHelper.getInstance(androidContext()) }
}
