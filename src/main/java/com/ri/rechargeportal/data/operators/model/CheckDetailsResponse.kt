/*
 * Moshi shape of the check-details reply. The short keys bal, mr and nrd decode into balance,
 * monthly recharge and next recharge date, all kept as nullable text.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class CheckDetailsResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: CheckDetailsDataResponse?
)

data class CheckDetailsDataResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "bal") val balance: String?,
    @Json(name = "plan") val plan: String?,
    @Json(name = "mr") val monthlyRecharge: String?,
    @Json(name = "nrd") val nextRechargeDate: String?
)
