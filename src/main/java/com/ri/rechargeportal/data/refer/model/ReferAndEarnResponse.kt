/*
 * Moshi models of the refer-and-earn reply, whose optional data holds the referral code, totals
 * and reward.
 */
package com.ri.rechargeportal.data.refer.model

import com.squareup.moshi.Json

data class ReferAndEarnResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: ReferAndEarnDataResponse?
)

/**
 * Only totalReferrals is numeric, and the repository turns its null into 0.
 */
data class ReferAndEarnDataResponse(
    @Json(name = "rc") val referralCode: String?,
    @Json(name = "tr") val totalReferrals: Int?,
    @Json(name = "te") val totalEarning: String?,
    @Json(name = "rb") val rewardPerReferral: String?
)
