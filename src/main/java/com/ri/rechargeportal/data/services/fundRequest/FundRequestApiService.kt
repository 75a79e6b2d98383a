/*
 * Declares the Retrofit calls behind fund requests: listing the admin bank accounts, submitting a
 * request with an optional slip upload, and reading the history page by page. A submission answers
 * only with a status.
 */
package com.ri.rechargeportal.data.services.fundRequest

import com.ri.rechargeportal.data.fundRequest.model.AdminBanksResponse
import com.ri.rechargeportal.data.fundRequest.model.FundRequestHistoryResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface FundRequestApiService {
    @FormUrlEncoded
    @POST("api/AdminBanks")
    suspend fun getAdminBanks(@Field("uid") userId: String): AdminBanksResponse

    @Multipart
    @POST("api/FundRequest")
    suspend fun sendFundRequest(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part slip: MultipartBody.Part?
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/FundRequestHistory")
    suspend fun getFundRequestHistory(@Field("uid") userId: String, @Field("page") page: Int): FundRequestHistoryResponse
}
