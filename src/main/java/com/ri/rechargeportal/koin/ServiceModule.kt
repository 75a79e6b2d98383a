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
import com.ri.rechargeportal.data.services.report.ReportApiService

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
    single { get<Retrofit>().create(ReportApiService::class.java) }
}
