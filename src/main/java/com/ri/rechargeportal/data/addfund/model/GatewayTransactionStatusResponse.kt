/*
 * Moshi models for a gateway transaction status reply; data carries the payment's amount, balance
 * type, mode and state under short JSON keys.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

/**
 * status and message are declared non-null, while data may be absent.
 */
data class GatewayTransactionStatusResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: GatewayTransactionStatusDataResponse?
)

/**
 * st is the payment's own state: "Pending", "Success" or "Failed".
 */
data class GatewayTransactionStatusDataResponse(
    @Json(name = "amt") val amount: String?,
    @Json(name = "bt") val balanceType: String?,
    @Json(name = "pm") val paymentMode: String?,
    @Json(name = "st") val status: String?
)
