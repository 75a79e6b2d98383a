package com.ri.rechargeportal.domain.dashboard.repository

import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.model.BannerImages
import com.ri.rechargeportal.domain.dashboard.model.MyBalance
import com.ri.rechargeportal.domain.dashboard.model.News
import com.ri.rechargeportal.domain.dashboard.model.StartUpImage
import com.ri.rechargeportal.domain.dashboard.model.StatusMessage
import com.ri.rechargeportal.domain.dashboard.model.TodayQuickSummary

interface DashboardRepository {
    suspend fun getMyBalance(): MyBalance
    suspend fun getTodayQuickSummary(): TodayQuickSummary
    suspend fun getBannerImages(): BannerImages
    suspend fun getNews(): News
    suspend fun getStartUpImage(): StartUpImage

    /** Fetches the services and stores the lists, the service details and the fetch time. */
    suspend fun getAllServices(): AllServices

    /** The lists the last successful getAllServices stored (empty before it). */
    fun getCachedServices(): AllServices

    /** Fetches the default settings and stores them with the fetch time. */
    suspend fun getDefaultSettings(): StatusMessage
    suspend fun getCertificate(): StatusMessage
}
