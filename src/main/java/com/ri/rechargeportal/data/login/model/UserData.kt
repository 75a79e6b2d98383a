/*
 * Holds a user's profile fields and app token as read from JSON by Moshi, each property's @Json
 * name giving the short wire key it comes from.
 */
package com.ri.rechargeportal.data.login.model

import com.squareup.moshi.Json

data class UserData(
    @Json(name = "userId") val userId: String,
    @Json(name = "ut") val userType: String,
    @Json(name = "fn") val firmName: String,
    @Json(name = "fsn") val firstName: String,
    @Json(name = "ln") val lastName: String,
    @Json(name = "pn") val personName: String,
    @Json(name = "pi") val profileImage: String?,
    @Json(name = "fpc") val forcePasswordChange: String?,
    @Json(name = "fpinc") val forcePINChange: String?,
    @Json(name = "email") val email: String,
    @Json(name = "mobile") val mobile: String,
    @Json(name = "kycs") val kycStatus: String,
    @Json(name = "kycr") val kycReason: String,
    @Json(name = "at") val appToken: String,
    @Json(name = "v") val version: String,
    @Json(name = "refCode") val refCode: String
)
