/*
 * Moshi model of one gateway's settings entry: a status, a message and an optional settings block.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

data class GatewaySettingsResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: GatewaySettingsDataResponse?
)
