/*
 * Declares the Retrofit form calls for the caller's child users: listing them, adding funds to one
 * and creating one. addFund carries the tpin, while addUser posts a full registration with package
 * id rid, bank id bid and a nullable state id.
 */
package com.ri.rechargeportal.data.services.users

import com.ri.rechargeportal.data.users.model.MyUsersResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UsersApiService {
    @FormUrlEncoded
    @POST("api/MyUsers")
    suspend fun getMyUsers(@Field("uid") userId: String): MyUsersResponse

    /** Moves [amount] from the signed-in user's [balanceType] balance ("Recharge" or "Utility") to the child's. */
    @FormUrlEncoded
    @POST("api/AddFund")
    suspend fun addFund(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("amt") amount: String,
        @Field("tpin") tPin: String,
        @Field("bt") balanceType: String
    ): StatusResponse

    /**
     * Only sid may be null and is then left out of the form; every other field is posted, even as
     * an empty string.
     */
    @FormUrlEncoded
    @POST("api/AddUser")
    suspend fun addUser(
        @Field("uid") userId: String,
        @Field("ut") userType: String,
        @Field("bid") bankId: String,
        @Field("rid") packageId: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("mobile") mobile: String,
        @Field("shop") shop: String,
        @Field("city") city: String,
        @Field("sid") stateId: String?,
        @Field("pin") pin: String
    ): StatusResponse
}
