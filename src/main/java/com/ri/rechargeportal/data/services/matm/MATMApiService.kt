package com.ri.rechargeportal.data.services.matm

import com.ri.rechargeportal.data.banking.model.ReceiptResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.data.matm.model.MATMDataResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MATMApiService {
    @FormUrlEncoded
    @POST("api/MATMActivation")
    suspend fun activate(@Field("uid") userId: String): ServiceResponse<Any>

    /**
     * Opens a micro ATM transaction (tt Withdrawal or Balance) and answers what the SDK is started
     * with.
     */
    @FormUrlEncoded
    @POST("api/MATMInitiate")
    suspend fun initiate(
        @Field("uid") userId: String, @Field("tt") txnType: String, @Field("amt") amount: String?,
        @Field("tpin") tpin: String?, @Field("lat") latitude: String?, @Field("lng") longitude: String?
    ): ServiceResponse<MATMDataResponse>

    /**
     * The SDK's outcome: ts "true" or "false" and its extras as JSON.
     */
    @FormUrlEncoded
    @POST("api/MATMResponse")
    suspend fun sendResponse(
        @Field("uid") userId: String, @Field("ts") status: String, @Field("resp") response: String?,
        @Field("pr") provider: String?, @Field("mid") matmId: String?
    ): ServiceResponse<TransactionIdResponse>

    @FormUrlEncoded
    @POST("api/MATMReceipt")
    suspend fun receipt(@Field("uid") userId: String, @Field("id") id: String?): ServiceResponse<ReceiptResponse>
}
