package com.ri.rechargeportal.koin

import com.ri.rechargeportal.BuildConfig
import com.ri.rechargeportal.data.services.auth.AuthApiService
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.ri.rechargeportal.data.services.aeps.AEPSApiService
import com.ri.rechargeportal.data.services.cashDeposit.CashDepositApiService
import com.ri.rechargeportal.data.services.matm.MATMApiService
import com.ri.rechargeportal.data.services.dmt.DMTApiService
import com.ri.rechargeportal.data.services.pancard.PanCardApiService
import com.ri.rechargeportal.data.services.dthsale.DTHSaleApiService

val serviceModule: Module = module {
    single { OkHttpClient.Builder().build() }
    single { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    single {
        // The JVM property api.base.url (set by tests) wins over the build's URL. Retrofit needs
        // the base URL to end in "/" so that service paths resolve below it.
        val baseUrl = System.getProperty("api.base.url") ?: BuildConfig.API_BASE_URL
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
    }
    single { get<Retrofit>().create(AuthApiService::class.java) }
    single { get<Retrofit>().create(ProfileApiService::class.java) }
    // Area 8: banking services
    single { get<Retrofit>().create(AEPSApiService::class.java) }
    single { get<Retrofit>().create(CashDepositApiService::class.java) }
    single { get<Retrofit>().create(MATMApiService::class.java) }
    single { get<Retrofit>().create(DMTApiService::class.java) }
    single { get<Retrofit>().create(PanCardApiService::class.java) }
    single { get<Retrofit>().create(DTHSaleApiService::class.java) }
}
