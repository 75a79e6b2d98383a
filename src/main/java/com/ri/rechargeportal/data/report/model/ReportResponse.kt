package com.ri.rechargeportal.data.report.model

import com.squareup.moshi.Json

/** One page of a report's rows (or the users and operators lists its filters use). */
data class ReportResponse<T>(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<T>?
)
