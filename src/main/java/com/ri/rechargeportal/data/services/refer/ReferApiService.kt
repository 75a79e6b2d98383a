/*
 * Declares the Retrofit form calls for referrals: the refer-and-earn details, the caller's
 * referrals and a cashback report between fd and td. All three post uid and decode into their own
 * response types.
 */
package com.ri.rechargeportal.data.services.refer

import com.ri.rechargeportal.data.refer.model.CashBackReportResponse
import com.ri.rechargeportal.data.refer.model.MyReferralsResponse
import com.ri.rechargeportal.data.refer.model.ReferAndEarnResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReferApiService {
    @FormUrlEncoded
    @POST("api/ReferAndEarn")
    suspend fun getReferAndEarn(@Field("uid") userId: String): ReferAndEarnResponse

    @FormUrlEncoded
    @POST("api/MyReferrals")
    suspend fun getMyReferrals(@Field("uid") userId: String): MyReferralsResponse

    @FormUrlEncoded
    @POST("api/CashBackReport")
    suspend fun getCashBackReport(
        @Field("uid") userId: String,
        @Field("fd") fromDate: String,
        @Field("td") toDate: String
    ): CashBackReportResponse
}
