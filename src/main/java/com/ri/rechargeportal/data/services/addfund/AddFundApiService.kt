/*
 * Retrofit declarations for adding funds through a payment gateway: read the gateway settings,
 * create a gateway transaction and check a transaction's status by order id. Each is a
 * form-encoded POST that carries the user id as uid.
 */
package com.ri.rechargeportal.data.services.addfund

import com.ri.rechargeportal.data.addfund.model.GatewayTransactionStatusResponse
import com.ri.rechargeportal.data.addfund.model.GenerateGatewayTransactionResponse
import com.ri.rechargeportal.data.addfund.model.PaymentGatewaySettingsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AddFundApiService {
    @FormUrlEncoded
    @POST("api/PaymentGatewaySettings")
    suspend fun getPaymentGatewaySettings(@Field("uid") userId: String): PaymentGatewaySettingsResponse

    @FormUrlEncoded
    @POST("api/GenerateGatewayTransaction")
    suspend fun generateGatewayTransaction(
        @Field("uid") userId: String,
        @Field("amt") amount: String,
        @Field("bt") balanceType: String,
        @Field("pm") paymentMode: String,
        @Field("gc") gatewayCode: String,
        @Field("btn") btnType: String,
        @Field("pgf") flow: String?,
        @Field("pgfd") flowData: String?
    ): GenerateGatewayTransactionResponse

    /**
     * Sends only the user id and the order id, under oid.
     */
    @FormUrlEncoded
    @POST("api/GatewayTransactionStatus")
    suspend fun getGatewayTransactionStatus(@Field("uid") userId: String, @Field("oid") orderId: String): GatewayTransactionStatusResponse
}
