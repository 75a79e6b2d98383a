/*
 * Moshi shape of the DTH plan list. rs decodes into an Int here, unlike the text rs of view-plan
 * entries.
 */
package com.ri.rechargeportal.data.operators.model

import com.squareup.moshi.Json

data class DTHPlansResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<DTHPlanResponse>?
)

data class DTHPlanResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "rs") val amount: Int?,
    @Json(name = "desc") val description: String?,
    @Json(name = "validity") val validity: String?
)
