package com.ri.rechargeportal.data.services.auth

import com.ri.rechargeportal.data.register.model.SignUpResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApiService {
    /**
     * Field keys are the ones the profile update form uses for the same values.
     */
    @FormUrlEncoded
    @POST("api/SignUp")
    suspend fun signup(
        @Field("fn") firstName: String,
        @Field("pn") personName: String,
        @Field("email") email: String,
        @Field("tmbl") mobile: String,
        @Field("city") city: String,
        @Field("state") state: String?,
        @Field("adrs") address: String,
        @Field("pc") pinCode: String
    ): SignUpResponse
}
