/*
 * Retrofit declarations for the AEPS service: activation, bank list, merchant registration and
 * verification, transactions and receipts. All are form-encoded POSTs wrapped in ServiceResponse,
 * and every one except receipt sends the service key as type.
 */
package com.ri.rechargeportal.data.services.aeps

import com.ri.rechargeportal.data.aeps.model.AEPSBankResponse
import com.ri.rechargeportal.data.banking.model.ReceiptResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * type is the service key the dashboard opened the screen with (AEPS1 or AEPS2); pid is the
 * fingerprint's PID XML.
 */
interface AEPSApiService {
    @FormUrlEncoded
    @POST("api/AEPSActivation")
    suspend fun activate(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<Any>

    /**
     * The banks come back as a list of AEPSBankResponse inside the envelope.
     */
    @FormUrlEncoded
    @POST("api/AEPSBanks")
    suspend fun getBanks(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<List<AEPSBankResponse>>

    /**
     * Sends the location, the fingerprint PID and a bank; any of them may be null, and Retrofit
     * omits null fields.
     */
    @FormUrlEncoded
    @POST("api/AEPSMerchantRegistration")
    suspend fun merchantRegistration(
        @Field("uid") userId: String, @Field("lat") latitude: String?, @Field("lng") longitude: String?,
        @Field("pid") fingerPrint: String?, @Field("type") type: String?, @Field("bank") bank: String?
    ): ServiceResponse<Any>

    /**
     * Takes the same fields as merchantRegistration except the bank.
     */
    @FormUrlEncoded
    @POST("api/AEPSMerchantVerification")
    suspend fun merchantVerification(
        @Field("uid") userId: String, @Field("lat") latitude: String?, @Field("lng") longitude: String?,
        @Field("pid") fingerPrint: String?, @Field("type") type: String?
    ): ServiceResponse<Any>

    /**
     * txnType is Withdrawal, Balance, Statement or Aadhaar Pay.
     */
    @FormUrlEncoded
    @POST("api/AEPSTransaction")
    suspend fun transaction(
        @Field("uid") userId: String, @Field("tt") txnType: String, @Field("ano") aadhaarNo: String?,
        @Field("bid") bankId: String?, @Field("bn") bankName: String?, @Field("mn") mobileNo: String?,
        @Field("amt") amount: String?, @Field("lat") latitude: String?, @Field("lng") longitude: String?,
        @Field("pid") fingerPrint: String?, @Field("type") type: String?
    ): ServiceResponse<TransactionIdResponse>

    /**
     * The receipt is fetched by id alone and sends no type.
     */
    @FormUrlEncoded
    @POST("api/AEPSReceipt")
    suspend fun receipt(@Field("uid") userId: String, @Field("id") id: String?): ServiceResponse<ReceiptResponse>
}
