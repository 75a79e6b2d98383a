/*
 * Declares the Retrofit calls for DTH sale: the operator list, booking a new connection and a
 * paged report of requests. Each is a suspend form POST whose body decodes into a ServiceResponse,
 * and a non-2xx answer surfaces as an exception. newConnection and report both take an opid field.
 */
package com.ri.rechargeportal.data.services.dthsale

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dthsale.model.DTHSaleOperatorResponse
import com.ri.rechargeportal.data.dthsale.model.DTHSaleReportItemResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DTHSaleApiService {
    @FormUrlEncoded
    @POST("api/DTHSaleOperators")
    suspend fun operators(@Field("uid") userId: String): ServiceResponse<List<DTHSaleOperatorResponse>>

    /**
     * Every field but uid may be null, and Retrofit leaves a null field out of the form, so the
     * server sees it as absent, not blank.
     */
    @FormUrlEncoded
    @POST("api/DTHSaleNewConnection")
    suspend fun newConnection(
        @Field("uid") userId: String, @Field("opid") operatorId: String?, @Field("name") name: String?,
        @Field("mn") mobileNo: String?, @Field("adrs") address: String?, @Field("pc") pincode: String?
    ): ServiceResponse<Any>

    /**
     * page counts from 1; a page holds up to 20 requests, newest first.
     */
    @FormUrlEncoded
    @POST("api/DTHSaleReport")
    suspend fun report(
        @Field("uid") userId: String, @Field("fd") fromDate: String?, @Field("td") toDate: String?,
        @Field("suid") selectedUserId: String?, @Field("opid") operatorId: String?, @Field("st") status: String?,
        @Field("page") page: Int
    ): ServiceResponse<List<DTHSaleReportItemResponse>>
}
