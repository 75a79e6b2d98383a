/*
 * Declares the single Retrofit call that fetches the caller's margins, posting uid as a form field
 * and decoding MarginsResponse.
 */
package com.ri.rechargeportal.data.services.margin

import com.ri.rechargeportal.data.packages.model.MarginsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MarginApiService {
    /** The signed-in user's own margins, every service. */
    @FormUrlEncoded
    @POST("api/MyMargins")
    suspend fun getMyMargins(@Field("uid") userId: String): MarginsResponse
}
