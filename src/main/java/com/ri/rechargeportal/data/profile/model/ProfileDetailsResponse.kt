package com.ri.rechargeportal.data.profile.model

import com.squareup.moshi.Json

/**
 * data is non-null, so a reply without it fails to decode.
 */
data class ProfileDetailsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: ProfileDetailsDataResponse
)
