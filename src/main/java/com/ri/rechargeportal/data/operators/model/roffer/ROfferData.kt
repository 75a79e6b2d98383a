/*
 * Wraps the group list. rOfferDetails is declared non-null, unlike most lists in these replies.
 */
package com.ri.rechargeportal.data.operators.model.roffer

import com.squareup.moshi.Json

data class ROfferData(
    @Json(name = "rOfferDetails") val rOfferDetails: List<ROfferDetail>
)
