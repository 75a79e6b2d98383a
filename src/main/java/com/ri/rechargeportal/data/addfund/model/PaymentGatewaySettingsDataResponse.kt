/*
 * Moshi wrapper holding the list of per-gateway settings entries, which may be absent.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

data class PaymentGatewaySettingsDataResponse(
    @Json(name = "gatewaySettings") val gatewaySettings: List<GatewaySettingsResponse>?
)
