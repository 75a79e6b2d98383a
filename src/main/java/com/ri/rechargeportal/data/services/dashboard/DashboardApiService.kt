/*
 * Retrofit declarations for the dashboard's data: balance, today's quick summary, banners, news,
 * the start-up image, all services, default settings and the certificate. Each is a form-encoded
 * POST whose only field is the user id as uid, and each returns its own response model. None of
 * them takes another call's result as input.
 */
package com.ri.rechargeportal.data.services.dashboard

import com.ri.rechargeportal.data.dashboard.model.AllServicesResponse
import com.ri.rechargeportal.data.dashboard.model.BannerImagesResponse
import com.ri.rechargeportal.data.dashboard.model.CertificateResponse
import com.ri.rechargeportal.data.dashboard.model.DefaultSettingsResponse
import com.ri.rechargeportal.data.dashboard.model.MyBalanceResponse
import com.ri.rechargeportal.data.dashboard.model.NewsResponse
import com.ri.rechargeportal.data.dashboard.model.QuickSummaryResponse
import com.ri.rechargeportal.data.dashboard.model.StartUpImageResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DashboardApiService {
    @FormUrlEncoded
    @POST("api/MyBalance")
    suspend fun getMyBalance(@Field("uid") userId: String): MyBalanceResponse

    /**
     * Sends no date range, unlike the report repository's today summary, which passes fromDate and
     * toDate.
     */
    @FormUrlEncoded
    @POST("api/TodayQuickSummary")
    suspend fun getTodayQuickSummary(@Field("uid") userId: String): QuickSummaryResponse

    @FormUrlEncoded
    @POST("api/Banners")
    suspend fun getBannerImages(@Field("uid") userId: String): BannerImagesResponse

    @FormUrlEncoded
    @POST("api/News")
    suspend fun getNews(@Field("uid") userId: String): NewsResponse

    @FormUrlEncoded
    @POST("api/StartUpImage")
    suspend fun getStartUpImage(@Field("uid") userId: String): StartUpImageResponse

    /**
     * All services arrive in one AllServicesResponse for the user.
     */
    @FormUrlEncoded
    @POST("api/AllServices")
    suspend fun getAllServices(@Field("uid") userId: String): AllServicesResponse

    @FormUrlEncoded
    @POST("api/DefaultSettings")
    suspend fun getDefaultSettings(@Field("uid") userId: String): DefaultSettingsResponse

    @FormUrlEncoded
    @POST("api/Certificate")
    suspend fun getCertificate(@Field("uid") userId: String): CertificateResponse
}
