/*
 * Declares the Retrofit form calls for past recharges: details of one by rid, the recent list, the
 * country list, raising a complaint on a recharge and reading complaint history. Answers decode
 * into the transactions model types, except makeComplain, which uses the operators StatusResponse;
 * TransactionsMapper turns each into its domain type.
 */
package com.ri.rechargeportal.data.services.transactions

import com.ri.rechargeportal.data.operators.model.StatusResponse
import com.ri.rechargeportal.data.transactions.model.ComplainHistoryResponse
import com.ri.rechargeportal.data.transactions.model.CountriesResponse
import com.ri.rechargeportal.data.transactions.model.RecentTransactionsResponse
import com.ri.rechargeportal.data.transactions.model.RechargeDetailsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TransactionsApiService {
    @FormUrlEncoded
    @POST("api/RechargeDetails")
    suspend fun getRechargeDetails(@Field("uid") userId: String, @Field("rid") rechargeId: String): RechargeDetailsResponse

    @FormUrlEncoded
    @POST("api/RecentTransactions")
    suspend fun getRecentTransactions(@Field("uid") userId: String): RecentTransactionsResponse

    @FormUrlEncoded
    @POST("api/Countries")
    suspend fun getCountries(@Field("uid") userId: String): CountriesResponse

    /**
     * rid here is the same recharge id that getRechargeDetails takes.
     */
    @FormUrlEncoded
    @POST("api/Complain")
    suspend fun makeComplain(@Field("uid") userId: String, @Field("rid") rechargeId: String, @Field("msg") message: String): StatusResponse

    @FormUrlEncoded
    @POST("api/ComplainHistory")
    suspend fun getComplainHistory(@Field("uid") userId: String): ComplainHistoryResponse
}
