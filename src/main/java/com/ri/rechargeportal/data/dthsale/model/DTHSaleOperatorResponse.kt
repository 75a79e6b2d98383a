/*
 * Moshi shape of one DTH sale operator; every field is a nullable string, and desc and amt fill
 * description and amount.
 */
package com.ri.rechargeportal.data.dthsale.model

import com.squareup.moshi.Json

data class DTHSaleOperatorResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "desc") val description: String?,
    @Json(name = "amt") val amount: String?
)
