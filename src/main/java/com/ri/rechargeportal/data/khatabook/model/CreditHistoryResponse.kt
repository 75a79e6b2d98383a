/*
 * Moshi shapes for credit history rows. Short JSON keys such as ua, ta and ob fill upfrontAmount,
 * totalAmount and outstanding. All item fields are nullable strings, and KhataBookMapper
 * substitutes "0" for missing amounts and empty strings for missing text.
 */
package com.ri.rechargeportal.data.khatabook.model

import com.squareup.moshi.Json

data class CreditHistoryResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<CreditHistoryItemResponse>?
)

data class CreditHistoryItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "pm") val paymentMode: String?,
    @Json(name = "et") val entryType: String?,
    @Json(name = "bt") val balanceType: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "ua") val upfrontAmount: String?,
    @Json(name = "ta") val totalAmount: String?,
    @Json(name = "rm") val remark: String?,
    @Json(name = "dt") val date: String?,
    @Json(name = "ob") val outstanding: String?
)
