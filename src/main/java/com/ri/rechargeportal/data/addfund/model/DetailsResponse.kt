/*
 * Moshi model of a name and value pair, either of which may be missing.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

data class DetailsResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "value") val value: String?
)
