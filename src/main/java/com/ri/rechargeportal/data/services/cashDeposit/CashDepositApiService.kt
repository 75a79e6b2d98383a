/*
 * Retrofit declarations for the cash deposit service: activation, bank list, a deposit transaction
 * and its receipt, each a form-encoded POST wrapped in ServiceResponse. All of them except receipt
 * send the service type.
 */
package com.ri.rechargeportal.data.services.cashDeposit

import com.ri.rechargeportal.data.banking.model.ReceiptResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.banking.model.TransactionIdResponse
import com.ri.rechargeportal.data.cashDeposit.model.CashDepositBankResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CashDepositApiService {
    @FormUrlEncoded
    @POST("api/CashDepositActivation")
    suspend fun activate(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<Any>

    @FormUrlEncoded
    @POST("api/CashDepositBanks")
    suspend fun getBanks(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<List<CashDepositBankResponse>>

    /**
     * A deposit carries the bank, the customer's mobile and Aadhaar number, the amount, the
     * location and the fingerprint PID; all are nullable, and null ones are left out of the form.
     */
    @FormUrlEncoded
    @POST("api/CashDepositTransaction")
    suspend fun makeTransaction(
        @Field("uid") userId: String, @Field("bid") bankId: String?, @Field("mn") mobileNo: String?,
        @Field("ano") aadhaarNo: String?, @Field("amt") amount: String?, @Field("lat") latitude: String?,
        @Field("lng") longitude: String?, @Field("pid") fingerPrint: String?, @Field("type") type: String?
    ): ServiceResponse<TransactionIdResponse>

    /**
     * Fetches a receipt by id without a type field.
     */
    @FormUrlEncoded
    @POST("api/CashDepositReceipt")
    suspend fun receipt(@Field("uid") userId: String, @Field("id") id: String?): ServiceResponse<ReceiptResponse>
}
