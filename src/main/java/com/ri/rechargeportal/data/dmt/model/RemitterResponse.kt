/*
 * Moshi model of a remitter: mobile, name, limit and wadh value, all optional.
 */
package com.ri.rechargeportal.data.dmt.model

import com.squareup.moshi.Json

data class RemitterResponse(
    @Json(name = "mn") val mobile: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "lmt") val limit: String?,
    @Json(name = "wadh") val kycWadhValue: String?
)
