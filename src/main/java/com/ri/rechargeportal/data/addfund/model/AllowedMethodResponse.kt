/*
 * Moshi model of one allowed add-fund payment method: its charge, name and value, each optional.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

data class AllowedMethodResponse(
    @Json(name = "charge") val charge: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "value") val value: String?
)
