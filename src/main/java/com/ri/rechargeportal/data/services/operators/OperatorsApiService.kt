/*
 * Declares the Retrofit calls of the recharge flow: operator lookup by list or by number, plans
 * and offers for a number, DTH details and refresh, bill fetch, and makeRecharge. Each is a
 * suspend form POST decoded into its own response type, with a non-2xx answer surfacing as an
 * exception.
 */
package com.ri.rechargeportal.data.services.operators

import com.ri.rechargeportal.data.operators.model.CheckDetailsResponse
import com.ri.rechargeportal.data.operators.model.DTHPlansResponse
import com.ri.rechargeportal.data.operators.model.FetchBillResponse
import com.ri.rechargeportal.data.operators.model.OperatorByNumberResponse
import com.ri.rechargeportal.data.operators.model.OperatorsResponse
import com.ri.rechargeportal.data.operators.model.RechargeResponse
import com.ri.rechargeportal.data.operators.model.StatusResponse
import com.ri.rechargeportal.data.operators.model.ViewPlansResponse
import com.ri.rechargeportal.data.operators.model.roffer.ROfferResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Operators, plans, DTH customer details, bill fetch and the recharge itself. A null field is
 * left out of the form.
 */
interface OperatorsApiService {
    @FormUrlEncoded
    @POST("api/Operators")
    suspend fun getAllOperators(@Field("uid") userId: String): OperatorsResponse

    /**
     * mobile is non-null here, unlike the plan and offer calls, so this lookup always posts the
     * number.
     */
    @FormUrlEncoded
    @POST("api/OperatorByNumber")
    suspend fun getOperatorByNumber(@Field("uid") userId: String, @Field("mobile") mobile: String): OperatorByNumberResponse

    @FormUrlEncoded
    @POST("api/ROffers")
    suspend fun getROffers(@Field("uid") userId: String, @Field("mobile") mobile: String?, @Field("oid") operatorId: String?): ROfferResponse

    @FormUrlEncoded
    @POST("api/ViewPlans")
    suspend fun getViewPlans(@Field("uid") userId: String, @Field("mobile") mobile: String?, @Field("oid") operatorId: String?): ViewPlansResponse

    /**
     * getDTHDetails and dthHeavyRefresh post the same three fields; the refresh answers only with
     * the StatusResponse of the operators model package, not the users one.
     */
    @FormUrlEncoded
    @POST("api/DTHDetails")
    suspend fun getDTHDetails(@Field("uid") userId: String, @Field("mobile") mobile: String, @Field("oid") operatorId: String?): CheckDetailsResponse

    @FormUrlEncoded
    @POST("api/DTHHeavyRefresh")
    suspend fun dthHeavyRefresh(@Field("uid") userId: String, @Field("mobile") mobile: String, @Field("oid") operatorId: String?): StatusResponse

    @FormUrlEncoded
    @POST("api/DTHPlans")
    suspend fun getDTHPlans(@Field("uid") userId: String, @Field("mobile") mobile: String?, @Field("oid") operatorId: String?): DTHPlansResponse

    /**
     * Every bill field except oid is non-null, so acno, cycle and ex1 to ex3 are always posted, as
     * empty strings where there is nothing to send.
     */
    @FormUrlEncoded
    @POST("api/FetchBill")
    suspend fun fetchBill(
        @Field("uid") userId: String,
        @Field("mobile") mobile: String,
        @Field("oid") operatorId: String?,
        @Field("acno") accountNo: String,
        @Field("cycle") cycleNo: String,
        @Field("ex1") extra1: String,
        @Field("ex2") extra2: String,
        @Field("ex3") extra3: String
    ): FetchBillResponse

    /**
     * number, oid and rtype may be null and then drop out of the form, while f1 to f5 and tpin are
     * always sent, so unused extra fields go as empty strings.
     */
    @FormUrlEncoded
    @POST("api/Recharge")
    suspend fun makeRecharge(
        @Field("uid") userId: String,
        @Field("mobile") number: String?,
        @Field("amt") amount: String,
        @Field("oid") operatorId: String?,
        @Field("rtype") rechargeTypeKey: String?,
        @Field("f1") field1: String,
        @Field("f2") field2: String,
        @Field("f3") field3: String,
        @Field("f4") field4: String,
        @Field("f5") field5: String,
        @Field("tpin") tPin: String
    ): RechargeResponse
}
