package com.ri.rechargeportal.data.banking.model

import com.squareup.moshi.Json

/**
 * A recorded transaction as the receipt screens show it; details keeps the server's order.
 */
data class ReceiptResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "st") val status: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "dt") val date: String?,
    @Json(name = "dtl") val details: Map<String, String>?
)
