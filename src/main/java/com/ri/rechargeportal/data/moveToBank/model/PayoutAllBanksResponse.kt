/*
 * Moshi shapes for the list of payout banks; the name key fills bankName, and data may be null.
 */
package com.ri.rechargeportal.data.moveToBank.model

import com.squareup.moshi.Json

data class PayoutAllBanksResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<PayoutBankItemResponse>?
)

data class PayoutBankItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val bankName: String?
)
