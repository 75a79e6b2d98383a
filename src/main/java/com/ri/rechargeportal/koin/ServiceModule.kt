/*
 * Builds the app's network stack for Koin. One OkHttpClient and one Moshi instance feed a single
 * Retrofit, and that Retrofit turns each API interface into a shared implementation. Every
 * definition is a single, so the whole app shares one connection pool, one JSON adapter cache and
 * one implementation per service. Koin builds each object lazily on first request, so the order of
 * definitions has no effect. The client and Moshi are created when the Retrofit is first asked
 * for, which happens when the first service is injected.
 */
package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.services.operators.OperatorsApiService
import com.ri.rechargeportal.data.services.transactions.TransactionsApiService
import com.ri.rechargeportal.BuildConfig
import com.ri.rechargeportal.data.services.auth.AuthApiService
import com.ri.rechargeportal.data.services.profile.KYCApiService
import com.ri.rechargeportal.data.services.profile.ProfileApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import com.ri.rechargeportal.data.services.addfund.AddFundApiService
import com.ri.rechargeportal.data.services.fundRequest.FundRequestApiService
import com.ri.rechargeportal.data.services.moveToBank.MoveToBankApiService
import com.ri.rechargeportal.data.services.moveToUser.MoveToUserApiService
import com.ri.rechargeportal.data.services.moveToWallet.MoveToWalletApiService
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.ri.rechargeportal.data.services.dashboard.DashboardApiService
import com.ri.rechargeportal.data.services.contactUs.ContactUsApiService
import com.ri.rechargeportal.data.services.refer.ReferApiService
import com.ri.rechargeportal.data.services.users.UsersApiService
import com.ri.rechargeportal.data.services.packages.PackagesApiService
import com.ri.rechargeportal.data.services.margin.MarginApiService
import com.ri.rechargeportal.data.services.khatabook.KhataBookApiService
import com.ri.rechargeportal.data.services.aeps.AEPSApiService
import com.ri.rechargeportal.data.services.cashDeposit.CashDepositApiService
import com.ri.rechargeportal.data.services.matm.MATMApiService
import com.ri.rechargeportal.data.services.dmt.DMTApiService
import com.ri.rechargeportal.data.services.pancard.PanCardApiService
import com.ri.rechargeportal.data.services.dthsale.DTHSaleApiService
import com.ri.rechargeportal.data.services.report.ReportApiService

val serviceModule: Module = module {
    // Built with OkHttp's defaults: no interceptors, no logging and no custom timeouts, so every
    // service call runs with the library's standard settings.
    single { OkHttpClient.Builder().build() }
    // KotlinJsonAdapterFactory maps Kotlin classes by reflection and honours constructor defaults
    // and non-null properties. A response missing a required non-null field with no default fails
    // to parse rather than yielding null.
    single { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    single {
        // The JVM property api.base.url (set by tests) wins over the build's URL. Retrofit needs
        // the base URL to end in "/" so that service paths resolve below it.
        val baseUrl = System.getProperty("api.base.url") ?: BuildConfig.API_BASE_URL
        // Example: a base URL ending in /api becomes one ending in /api/, so a relative service
        // path such as login resolves to .../api/login instead of replacing the api segment.
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
    }
    // Retrofit.create returns a proxy for the interface. As a single, each API service is created
    // once, and the same proxy is injected everywhere it is requested.
    single { get<Retrofit>().create(AuthApiService::class.java) }
    single { get<Retrofit>().create(ProfileApiService::class.java) }
    // Area 4: dashboard, contact us, refer and cashback
    single { get<Retrofit>().create(DashboardApiService::class.java) }
    single { get<Retrofit>().create(ContactUsApiService::class.java) }
    single { get<Retrofit>().create(ReferApiService::class.java) }
    // wallet (area 7)
    single { get<Retrofit>().create(AddFundApiService::class.java) }
    single { get<Retrofit>().create(FundRequestApiService::class.java) }
    single { get<Retrofit>().create(MoveToBankApiService::class.java) }
    single { get<Retrofit>().create(MoveToUserApiService::class.java) }
    single { get<Retrofit>().create(MoveToWalletApiService::class.java) }
    // area 9: users, packages, margins, KhataBook
    single { get<Retrofit>().create(UsersApiService::class.java) }
    single { get<Retrofit>().create(PackagesApiService::class.java) }
    single { get<Retrofit>().create(MarginApiService::class.java) }
    single { get<Retrofit>().create(KhataBookApiService::class.java) }
    single { get<Retrofit>().create(KYCApiService::class.java) }
    single { get<Retrofit>().create(OperatorsApiService::class.java) }
    single { get<Retrofit>().create(TransactionsApiService::class.java) }
    // Area 8: banking services
    single { get<Retrofit>().create(AEPSApiService::class.java) }
    single { get<Retrofit>().create(CashDepositApiService::class.java) }
    single { get<Retrofit>().create(MATMApiService::class.java) }
    single { get<Retrofit>().create(DMTApiService::class.java) }
    single { get<Retrofit>().create(PanCardApiService::class.java) }
    single { get<Retrofit>().create(DTHSaleApiService::class.java) }
    single { get<Retrofit>().create(ReportApiService::class.java) }
}
