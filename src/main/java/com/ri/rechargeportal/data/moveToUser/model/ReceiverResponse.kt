/*
 * Holds the decoded reply to the receiver OTP check. data is null when no receiver comes back, and
 * each receiver text may be absent on its own.
 */
package com.ri.rechargeportal.data.moveToUser.model

import com.squareup.moshi.Json

data class ReceiverResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: ReceiverItemResponse?
)

data class ReceiverItemResponse(
    @Json(name = "pn") val personName: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "email") val email: String?
)
