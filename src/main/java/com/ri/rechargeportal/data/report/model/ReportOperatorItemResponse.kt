/*
 * Moshi model of one operator in the report filters' operator list.
 */
package com.ri.rechargeportal.data.report.model

import com.squareup.moshi.Json

data class ReportOperatorItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "type") val type: String?
)
