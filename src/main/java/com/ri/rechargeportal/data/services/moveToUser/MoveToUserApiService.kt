/*
 * Declares an OTP flow for moving balance to another user by mobile: sendOTP, then verifyOTP, then
 * transfer, each posting the same rmbl and amt, the last two also the otp. verifyOTP answers with
 * a ReceiverResponse rather than a bare status.
 */
package com.ri.rechargeportal.data.services.moveToUser

import com.ri.rechargeportal.data.moveToUser.model.ReceiverResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MoveToUserApiService {
    @FormUrlEncoded
    @POST("api/MoveToUserOTP")
    suspend fun sendOTP(
        @Field("uid") userId: String, @Field("rmbl") mobile: String, @Field("amt") amount: String, @Field("wt") walletType: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/MoveToUserVerifyOTP")
    suspend fun verifyOTP(
        @Field("uid") userId: String, @Field("rmbl") mobile: String, @Field("amt") amount: String, @Field("otp") otp: String
    ): ReceiverResponse

    @FormUrlEncoded
    @POST("api/MoveToUser")
    suspend fun transfer(
        @Field("uid") userId: String, @Field("rmbl") mobile: String, @Field("amt") amount: String,
        @Field("otp") otp: String, @Field("wt") walletType: String
    ): StatusResponse
}
