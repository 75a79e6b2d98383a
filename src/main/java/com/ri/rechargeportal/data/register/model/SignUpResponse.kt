/*
 * Moshi model of the sign-up reply: just a status and message.
 */
package com.ri.rechargeportal.data.register.model

import com.squareup.moshi.Json

data class SignUpResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
)
