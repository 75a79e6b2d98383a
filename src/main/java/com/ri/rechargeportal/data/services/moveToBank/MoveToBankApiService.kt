/*
 * Declares the Retrofit calls for paying out to a user's bank: listing and deleting saved
 * accounts, adding one with document uploads, listing payout banks and making the transfer. The
 * ubid field links the delete and transfer calls to an account, and wt picks the wallet the
 * transfer draws on.
 */
package com.ri.rechargeportal.data.services.moveToBank

import com.ri.rechargeportal.data.moveToBank.model.PayoutAllBanksResponse
import com.ri.rechargeportal.data.moveToBank.model.UserBankAccountsResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface MoveToBankApiService {
    @FormUrlEncoded
    @POST("api/UserBankAccounts")
    suspend fun getUserBankAccounts(@Field("uid") userId: String): UserBankAccountsResponse

    /**
     * Each fields entry becomes a part named by its key; a null passbook or pan part is skipped,
     * so either document can be left off.
     */
    @Multipart
    @POST("api/AddBankAccount")
    suspend fun addBankAccount(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part passbook: MultipartBody.Part?,
        @Part pan: MultipartBody.Part?
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/DeleteBankAccount")
    suspend fun deleteBankAccount(@Field("uid") userId: String, @Field("ubid") userBankId: String): StatusResponse

    @FormUrlEncoded
    @POST("api/PayoutBanks")
    suspend fun getPayoutBanks(@Field("uid") userId: String): PayoutAllBanksResponse

    @FormUrlEncoded
    @POST("api/PayoutTransfer")
    suspend fun payoutTransfer(
        @Field("uid") userId: String,
        @Field("ubid") userBankId: String,
        @Field("amt") amount: String,
        @Field("tpin") tPin: String,
        @Field("wt") walletType: String
    ): StatusResponse
}
