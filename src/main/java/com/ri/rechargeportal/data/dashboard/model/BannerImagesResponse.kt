/*
 * Moshi models for the banner reply: an optional list of entries, each with an optional image URL
 * under img.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

data class BannerImagesResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<BannerImageItemResponse>?
)

data class BannerImageItemResponse(
    @Json(name = "img") val imageUrl: String?
)
