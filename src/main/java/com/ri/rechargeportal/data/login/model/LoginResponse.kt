package com.ri.rechargeportal.data.login.model

import com.squareup.moshi.Json

/**
 * The answer of every sign-in and password route. data is the signed-in user, present only when
 * a route signs the user in; enc identifies a pending OTP and is sent back with it.
 */
data class LoginResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: UserData? = null,
    @Json(name = "enc") val encData: String? = null
)
