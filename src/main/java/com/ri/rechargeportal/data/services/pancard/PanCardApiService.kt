/*
 * Declares one Retrofit form call that activates the PAN card service for uid, decoding the answer
 * into ServiceResponse<Any>.
 */
package com.ri.rechargeportal.data.services.pancard

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PanCardApiService {
    @FormUrlEncoded
    @POST("api/PanCardActivation")
    suspend fun activate(@Field("uid") userId: String): ServiceResponse<Any>
}
