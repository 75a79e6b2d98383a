/*
 * Moshi shape of a recharge reply. The recharge id, amount and enc data arrive under the short
 * keys rid, amt and enc, all as nullable text.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class RechargeResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: RechargeDataResponse?
)

data class RechargeDataResponse(
    @Json(name = "rid") val rechargeId: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "enc") val encData: String?
)
