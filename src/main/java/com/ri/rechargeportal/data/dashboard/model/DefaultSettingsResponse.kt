/*
 * Moshi models for the default settings reply: status and message declared non-null and an
 * optional block of short-keyed settings. Every setting is nullable, and all but showMyMargin, a
 * Boolean, arrive as strings. DashboardRepositoryImpl stores each field into PreferenceHelper only
 * when status is Success and the block is present.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

/**
 * When data is null, nothing is stored.
 */
data class DefaultSettingsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: DefaultSettingsDataResponse?
)

/**
 * The switches the dashboard and the screens check ("Yes"/"No"), the social links, the user's own
 * state, the Google Play operator that the Google Play recharge sends and the fund request QR.
 */
data class DefaultSettingsDataResponse(
    @Json(name = "safo") val saforef: String?,
    @Json(name = "samupi") val samupiRef: String?,
    @Json(name = "pgkyc") val pgKycRef: String?,
    @Json(name = "bs") val bannerSize: String?,
    @Json(name = "sp") val showPackage: String?,
    @Json(name = "sab") val showAEPSBal: String?,
    @Json(name = "sub") val showUtilityBal: String?,
    @Json(name = "smym") val showMyMargin: Boolean?,
    @Json(name = "mtb") val moveToBank: String?,
    @Json(name = "mtu") val moveToUser: String?,
    @Json(name = "kb") val khatabook: String?,
    @Json(name = "yt") val youtube: String?,
    @Json(name = "fb") val facebook: String?,
    @Json(name = "ig") val instagram: String?,
    @Json(name = "tg") val telegram: String?,
    @Json(name = "wa") val whatsApp: String?,
    @Json(name = "cmn") val companyMobile: String?,
    @Json(name = "cwn") val companyWhatsApp: String?,
    @Json(name = "rc") val referralCode: String?,
    @Json(name = "kycs") val kycStatus: String?,
    @Json(name = "gpid") val googlePlayId: String?,
    @Json(name = "ap") val askPIN: String?,
    @Json(name = "aoc") val aocValue: String?,
    @Json(name = "sm") val showMarginRefSM: String?,
    @Json(name = "qkyc") val qKycRef: String?,
    @Json(name = "qr") val qrImageLink: String?,
    @Json(name = "kbac") val khatabookAutoCreditRef: String?
)
