/*
 * Declares the one form-encoded POST that fetches the contact-us details for the user id sent as
 * uid.
 */
package com.ri.rechargeportal.data.services.contactUs

import com.ri.rechargeportal.data.contactUs.model.ContactUsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactUsApiService {
    @FormUrlEncoded
    @POST("api/ContactUs")
    suspend fun getContactUs(@Field("uid") userId: String): ContactUsResponse
}
