package com.ri.rechargeportal.data.refer.model

import com.squareup.moshi.Json

data class CashBackReportResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<CashBackItemResponse>?
)

/**
 * amt is the cashback credited for the transaction, "0" when it won nothing.
 */
data class CashBackItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "txn") val transactionId: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "dt") val date: String?
)
