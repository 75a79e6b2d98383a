/*
 * Moshi model of the certificate reply, whose data key holds a URL string.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.squareup.moshi.Json

data class CertificateResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val url: String?
)
