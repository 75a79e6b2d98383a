package com.ri.rechargeportal.data.users.model

import com.squareup.moshi.Json

/** The answer of the portal's actions that carry no data (add fund, add user, give credit, ...). */
data class StatusResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
)
