/*
 * Declares the Retrofit calls for moving balance between wallets: getExchangeSettings reads the
 * exchange settings, and moveToWallet performs one exchange, posting the exchange type et, the
 * amount and the tpin.
 */
package com.ri.rechargeportal.data.services.moveToWallet

import com.ri.rechargeportal.data.moveToWallet.model.ExchangeSettingsResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MoveToWalletApiService {
    @FormUrlEncoded
    @POST("api/ExchangeSettings")
    suspend fun getExchangeSettings(@Field("uid") userId: String): ExchangeSettingsResponse

    @FormUrlEncoded
    @POST("api/MoveToWallet")
    suspend fun moveToWallet(
        @Field("uid") userId: String, @Field("et") exchangeType: String, @Field("amt") amount: String, @Field("tpin") tPin: String
    ): StatusResponse
}
