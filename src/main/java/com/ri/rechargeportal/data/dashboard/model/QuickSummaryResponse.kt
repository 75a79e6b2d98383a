/*
 * Moshi models for today's quick summary: sale, earning and payment under ts, te and tp, each an
 * optional string.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

data class QuickSummaryResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: QuickSummaryDataResponse?
)

data class QuickSummaryDataResponse(
    @Json(name = "ts") val todaySale: String?,
    @Json(name = "te") val todayEarning: String?,
    @Json(name = "tp") val todayPayment: String?
)
