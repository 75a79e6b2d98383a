/*
 * Moshi models of the my-referrals reply: status, message and an optional list of referred users.
 */
package com.ri.rechargeportal.data.refer.model

import com.squareup.moshi.Json

data class MyReferralsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: List<ReferralItemResponse>?
)

/**
 * Every field may be null and is copied unchanged into Referral.
 */
data class ReferralItemResponse(
    @Json(name = "pn") val name: String?,
    @Json(name = "mn") val mobile: String?,
    @Json(name = "dt") val joinedOn: String?
)
