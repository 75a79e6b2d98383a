/*
 * Moshi shapes for a page of fund request history. The envelope requires status and message, and
 * data may be null. Each item's fields are nullable strings, amounts included, and
 * FundRequestMapper copies them without parsing.
 */
package com.ri.rechargeportal.data.fundRequest.model

import com.squareup.moshi.Json

data class FundRequestHistoryResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<FundRequestHistoryItemResponse>?
)

data class FundRequestHistoryItemResponse(
    @Json(name = "bn") val bankName: String?,
    @Json(name = "acno") val accountNumber: String?,
    @Json(name = "ref") val refNumber: String?,
    @Json(name = "rmk") val reMark: String?,
    @Json(name = "dt") val createdDatetime: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "pm") val paymentType: String?,
    @Json(name = "st") val status: String?
)
