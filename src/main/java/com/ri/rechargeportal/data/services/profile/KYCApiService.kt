/*
 * Declares the Retrofit form calls for KYC checks: PAN verification in one call, and Aadhaar
 * verification in two, generateAadhaarOTP then verifyAadhaarOTP with the same ano plus the otp.
 * Each answers with a StatusResponse.
 */
package com.ri.rechargeportal.data.services.profile

import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface KYCApiService {
    @FormUrlEncoded
    @POST("api/PanVerify")
    suspend fun verifyPan(@Field("uid") userId: String, @Field("panno") panNumber: String): StatusResponse

    @FormUrlEncoded
    @POST("api/AadhaarOTP")
    suspend fun generateAadhaarOTP(@Field("uid") userId: String, @Field("ano") aadhaarNumber: String): StatusResponse

    @FormUrlEncoded
    @POST("api/AadhaarVerify")
    suspend fun verifyAadhaarOTP(
        @Field("uid") userId: String,
        @Field("ano") aadhaarNumber: String,
        @Field("otp") otp: String
    ): StatusResponse
}
