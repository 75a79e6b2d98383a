/*
 * Holds the portal's payment gateway settings reply as Moshi decodes it: status, message and
 * optional settings data.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

/**
 * data is nullable, so a reply without settings still decodes, with data left null.
 */
data class PaymentGatewaySettingsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: PaymentGatewaySettingsDataResponse?
)
