/*
 * Moshi models for one recharge's details reply, whose data holds its status, service type,
 * cashback and a list of label rows.
 */
package com.ri.rechargeportal.data.transactions.model

import com.squareup.moshi.Json

data class RechargeDetailsResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: RechargeDetailsDataResponse?
)

data class RechargeDetailsDataResponse(
    @Json(name = "rs") val rechargeStatus: String?,
    @Json(name = "st") val serviceType: String?,
    @Json(name = "cb") val cashback: String?,
    @Json(name = "details") val details: List<DetailItemResponse>?
)

/**
 * One label and value row of the details list, read from keys k and v.
 */
data class DetailItemResponse(
    @Json(name = "k") val key: String?,
    @Json(name = "v") val value: String?
)
