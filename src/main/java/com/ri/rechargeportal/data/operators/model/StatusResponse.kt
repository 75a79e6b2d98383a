package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

/**
 * An answer that carries no data: heavy refresh, complaint.
 */
data class StatusResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?
)
