/*
 * Converts the dashboard replies for balance, quick summary, banners, news, start-up image and
 * service lists into domain models, one map overload per reply type, so the argument's type picks
 * the overload.
 */
package com.ri.rechargeportal.data.dashboard.mapper

import com.ri.rechargeportal.data.dashboard.model.AllServicesResponse
import com.ri.rechargeportal.data.dashboard.model.BannerImagesResponse
import com.ri.rechargeportal.data.dashboard.model.MyBalanceResponse
import com.ri.rechargeportal.data.dashboard.model.NewsResponse
import com.ri.rechargeportal.data.dashboard.model.QuickSummaryResponse
import com.ri.rechargeportal.data.dashboard.model.StartUpImageResponse
import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.model.BannerImages
import com.ri.rechargeportal.domain.dashboard.model.MyBalance
import com.ri.rechargeportal.domain.dashboard.model.News
import com.ri.rechargeportal.domain.dashboard.model.StartUpImage
import com.ri.rechargeportal.domain.dashboard.model.TodayQuickSummary
import com.ri.rechargeportal.domain.quickSummary.model.TodayQuickSummaryData

/**
 * Copies status and message unchanged; a missing data block gives null fields or empty lists.
 */
class DashboardMapper {
    /**
     * Each of the four balances stays the server's string; none is parsed as a number.
     */
    fun map(response: MyBalanceResponse) = MyBalance(
        response.status, response.message, response.data?.mainBal, response.data?.utilityBal,
        response.data?.aepsBal, response.data?.outstandingBal
    )

    /**
     * Here a missing data block gives a null summary object, not one with null fields.
     */
    fun map(response: QuickSummaryResponse) = TodayQuickSummary(
        response.status, response.message,
        response.data?.let { TodayQuickSummaryData(it.todaySale, it.todayEarning, it.todayPayment) }
    )

    /** Entries without an image URL are dropped. */
    fun map(response: BannerImagesResponse) =
        BannerImages(response.status, response.message, response.data?.mapNotNull { it.imageUrl?.ifEmpty { null } })

    /**
     * The news text is passed on as the reply's data string without change.
     */
    fun map(response: NewsResponse) = News(response.status, response.message, response.data)

    fun map(response: StartUpImageResponse) =
        StartUpImage(response.status, response.message, response.data?.imageURL, response.data?.imageCODE)

    /**
     * Only the three service lists are carried over; DashboardRepositoryImpl reads the per-service
     * details in the same reply from the raw response.
     */
    fun map(response: AllServicesResponse) = AllServices(
        response.status, response.message, response.data?.rechargeServices.orEmpty(),
        response.data?.fintechServices.orEmpty(), response.data?.otherServices.orEmpty()
    )
}
