package com.ri.rechargeportal.data.operators.model

import com.ri.rechargeportal.data.operators.model.roffer.ROfferDetail
import com.squareup.moshi.Json

/**
 * Plan groups have the R-offer shape: a key and its plans.
 */
data class ViewPlansResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<ROfferDetail>?
)
