/*
 * A keyed group of plans, shared by the R-offer and view-plans replies.
 */
package com.ri.rechargeportal.data.operators.model.roffer

import com.squareup.moshi.Json

data class ROfferDetail(
    @Json(name = "key") val key: String?,
    @Json(name = "plans") val plans: List<Plan>
)
