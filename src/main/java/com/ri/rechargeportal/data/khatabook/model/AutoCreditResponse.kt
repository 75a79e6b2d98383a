/*
 * Moshi shapes for the list of automatic credits. status and message must be present strings,
 * while data and every item field are nullable; KhataBookMapper replaces those nulls with empty
 * strings or "0". The cid key fills userId.
 */
package com.ri.rechargeportal.data.khatabook.model

import com.squareup.moshi.Json

data class AutoCreditResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<AutoCreditItemResponse>?
)

data class AutoCreditItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "cid") val userId: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "mb") val minimumBalance: String?,
    @Json(name = "time") val time: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "um") val upfrontMargin: String?
)
