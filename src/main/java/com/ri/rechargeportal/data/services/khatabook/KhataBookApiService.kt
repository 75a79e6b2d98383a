/*
 * Declares the Retrofit form calls for the credit book kept with child users: listing them, giving
 * credit, taking repayment, changing a credit limit, reading history and ledger over a date range,
 * and managing auto credits. Every call that moves money or changes a limit carries the tpin and
 * answers with a StatusResponse, while the read calls return their own response types. Amounts,
 * limits and margins travel as strings, so the caller formats them before the call.
 */
package com.ri.rechargeportal.data.services.khatabook

import com.ri.rechargeportal.data.khatabook.model.AutoCreditResponse
import com.ri.rechargeportal.data.khatabook.model.CreditHistoryResponse
import com.ri.rechargeportal.data.khatabook.model.CreditLedgerResponse
import com.ri.rechargeportal.data.users.model.MyUsersResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface KhataBookApiService {
    @FormUrlEncoded
    @POST("api/KhataBookUsers")
    suspend fun getUsers(@Field("uid") userId: String): MyUsersResponse

    /**
     * Gives credit of amt to child cid from the balance named by bt, with um as the upfront
     * margin. All fields are non-null, so each is always posted, even when empty.
     */
    @FormUrlEncoded
    @POST("api/GiveCredit")
    suspend fun giveCredit(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("bt") balanceType: String,
        @Field("amt") amount: String,
        @Field("um") upfrontMargin: String,
        @Field("rm") remark: String,
        @Field("tpin") tPin: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/Repayment")
    suspend fun repayment(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("amt") amount: String,
        @Field("rm") remark: String,
        @Field("tpin") tPin: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/CreditLimit")
    suspend fun changeCreditLimit(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("limit") limit: String,
        @Field("tpin") tPin: String
    ): StatusResponse

    /** Dates are dd-MM-yyyy; an empty mode or user means all; [page] counts from 1. */
    @FormUrlEncoded
    @POST("api/CreditHistory")
    suspend fun getCreditHistory(
        @Field("uid") userId: String,
        @Field("fd") fromDate: String,
        @Field("td") toDate: String,
        @Field("pm") paymentMode: String,
        @Field("cid") childId: String,
        @Field("et") entryType: String,
        @Field("pg") page: Int
    ): CreditHistoryResponse

    /**
     * The ledger for one child between fd and td; unlike the history call it takes no page,
     * payment mode or entry type.
     */
    @FormUrlEncoded
    @POST("api/CreditLedger")
    suspend fun getCreditLedger(
        @Field("uid") userId: String,
        @Field("fd") fromDate: String,
        @Field("td") toDate: String,
        @Field("cid") childId: String
    ): CreditLedgerResponse

    @FormUrlEncoded
    @POST("api/AutoCredits")
    suspend fun getAutoCredits(@Field("uid") userId: String): AutoCreditResponse

    /**
     * Like giveCredit it carries amt, um and tpin, adding type, mb and time; every field is
     * non-null and always posted.
     */
    @FormUrlEncoded
    @POST("api/AddAutoCredit")
    suspend fun addAutoCredit(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("type") type: String,
        @Field("mb") minimumBalance: String,
        @Field("time") time: String,
        @Field("amt") amount: String,
        @Field("um") upfrontMargin: String,
        @Field("tpin") tPin: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/DeleteAutoCredit")
    suspend fun deleteAutoCredit(@Field("uid") userId: String, @Field("aid") autoCreditId: String): StatusResponse
}
