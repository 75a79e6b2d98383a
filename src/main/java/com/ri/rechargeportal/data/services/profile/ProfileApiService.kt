/*
 * Declares the Retrofit calls behind the profile: reading its details and the bank and state
 * lists, and saving it as one multipart upload. The reads are plain form posts keyed by uid, while
 * the update mixes text parts from the fields map with up to seven image parts and answers with
 * UpdatedProfileDetailsResponse. The map's value type carries @JvmSuppressWildcards, since
 * Retrofit refuses a wildcard parameter type.
 */
package com.ri.rechargeportal.data.services.profile

import com.ri.rechargeportal.data.profile.model.BanksResponse
import com.ri.rechargeportal.data.profile.model.ProfileDetailsResponse
import com.ri.rechargeportal.data.profile.model.StatesResponse
import com.ri.rechargeportal.data.profile.model.UpdatedProfileDetailsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface ProfileApiService {
    @FormUrlEncoded
    @POST("api/ProfileDetails")
    suspend fun getProfileDetails(@Field("uid") userId: String): ProfileDetailsResponse

    @FormUrlEncoded
    @POST("api/Banks")
    suspend fun getAllBanks(@Field("uid") userId: String): BanksResponse

    @FormUrlEncoded
    @POST("api/States")
    suspend fun getAllStates(@Field("uid") userId: String): StatesResponse

    /**
     * A null file part is left out of the request. Each part carries its own form name.
     */
    @Multipart
    @POST("api/UpdateProfile")
    suspend fun updateProfileDetails(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part panImage: MultipartBody.Part?,
        @Part gstImage: MultipartBody.Part?,
        @Part adhaarImageFront: MultipartBody.Part?,
        @Part adhaarImageBack: MultipartBody.Part?,
        @Part profileImage: MultipartBody.Part?,
        @Part shopImage: MultipartBody.Part?,
        @Part bankProof: MultipartBody.Part?
    ): UpdatedProfileDetailsResponse
}
