package com.ri.rechargeportal.data.profile.model

import com.squareup.moshi.Json

data class KYCResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
)
