/*
 * Moshi models for the start-up image reply: an optional image URL and code under url and code.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

data class StartUpImageResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: StartUpImageDataResponse?
)

data class StartUpImageDataResponse(
    @Json(name = "url") val imageURL: String?,
    @Json(name = "code") val imageCODE: String?
)
