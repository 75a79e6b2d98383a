/*
 * Moshi reads the "Recharge" and "Utility" JSON keys into nullable integers.
 */
package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

data class BonusResponse(
    @Json(name = "Recharge") val recharge: Int?,
    @Json(name = "Utility") val utility: Int?
)
