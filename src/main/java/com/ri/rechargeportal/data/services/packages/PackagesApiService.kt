/*
 * Declares the Retrofit calls for managing margin packages: listing them, adding and editing one,
 * moving a child user to another package, and reading or writing a package's margins for one
 * service type. The pid field keys the edit, change and margin calls, and ut sets the user type a
 * package is for.
 */
package com.ri.rechargeportal.data.services.packages

import com.ri.rechargeportal.data.packages.model.MarginsResponse
import com.ri.rechargeportal.data.packages.model.MyPackagesResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PackagesApiService {
    @FormUrlEncoded
    @POST("api/MyPackages")
    suspend fun getMyPackages(@Field("uid") userId: String): MyPackagesResponse

    @FormUrlEncoded
    @POST("api/AddPackage")
    suspend fun addPackage(
        @Field("uid") userId: String,
        @Field("name") name: String,
        @Field("ut") userType: String,
        @Field("rm") remark: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/EditPackage")
    suspend fun editPackage(
        @Field("uid") userId: String,
        @Field("pid") packageId: String,
        @Field("name") name: String,
        @Field("ut") userType: String,
        @Field("rm") remark: String
    ): StatusResponse

    @FormUrlEncoded
    @POST("api/ChangeUserPackage")
    suspend fun changeUserPackage(
        @Field("uid") userId: String,
        @Field("cid") childId: String,
        @Field("pid") packageId: String
    ): StatusResponse

    /**
     * pid may be null and is then left out of the form; st picks the service whose margins come
     * back, and updatePackageMargins takes the same pid and st pair.
     */
    @FormUrlEncoded
    @POST("api/PackageMargins")
    suspend fun getPackageMargins(
        @Field("uid") userId: String,
        @Field("pid") packageId: String?,
        @Field("st") serviceType: String
    ): MarginsResponse

    /** [margins] is a JSON array of the edited rows (MarginItemResponse keys). */
    @FormUrlEncoded
    @POST("api/UpdatePackageMargins")
    suspend fun updatePackageMargins(
        @Field("uid") userId: String,
        @Field("pid") packageId: String?,
        @Field("st") serviceType: String,
        @Field("margins") margins: String
    ): StatusResponse
}
