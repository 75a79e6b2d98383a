package com.ri.rechargeportal.data.packages.model

import com.squareup.moshi.Json

/** Margins of a package or of the signed-in user, one row per operator. */
data class MarginsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<MarginItemResponse>?
)

data class MarginItemResponse(
    @Json(name = "oid") val operatorId: String?,
    @Json(name = "on") val operatorName: String?,
    @Json(name = "st") val service: String?,
    @Json(name = "m") val margin: String?,
    @Json(name = "mt") val marginType: String?,
    @Json(name = "s") val surcharge: String?,
    @Json(name = "stp") val surchargeType: String?
)
