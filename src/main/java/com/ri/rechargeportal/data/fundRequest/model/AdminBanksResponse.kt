/*
 * Moshi shapes for the admin bank list: status and message must be non-null strings, while data
 * and every bank field may be null.
 */
package com.ri.rechargeportal.data.fundRequest.model

import com.squareup.moshi.Json

data class AdminBanksResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<AdminBankItemResponse>?
)

data class AdminBankItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "bn") val bankName: String?,
    @Json(name = "an") val accountName: String?,
    @Json(name = "acno") val accountNumber: String?,
    @Json(name = "ifsc") val ifscCode: String?
)
