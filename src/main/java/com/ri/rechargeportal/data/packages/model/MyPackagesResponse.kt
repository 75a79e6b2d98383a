/*
 * Moshi shape of the package list. sn, sut and rm carry slab name, slab user type and remark, and
 * PackagesMapper turns any null among them into an empty string.
 */
package com.ri.rechargeportal.data.packages.model

import com.squareup.moshi.Json

data class MyPackagesResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<PackageItemResponse>?
)

data class PackageItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "sn") val slabName: String?,
    @Json(name = "sut") val slabUsertype: String?,
    @Json(name = "rm") val remark: String?
)
