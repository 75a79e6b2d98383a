/*
 * Moshi model of the shared DMT result: OTP and eKYC reference ids, an encrypted id, account owner
 * name and margin.
 */
package com.ri.rechargeportal.data.dmt.model

import com.squareup.moshi.Json

data class DMTResultResponse(
    @Json(name = "orid") val otpRefId: String?,
    @Json(name = "ekid") val eKycRefId: String?,
    @Json(name = "eid") val encryptedId: String?,
    @Json(name = "aon") val accountOwnerName: String?,
    @Json(name = "mgn") val calculatedMargin: String?
)
