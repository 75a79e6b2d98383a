package com.ri.rechargeportal.data.report.model

import com.squareup.moshi.Json

data class ReportUserItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "pid") val parentId: String?,
    @Json(name = "ut") val userType: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "mn") val mobileNo: String?,
    @Json(name = "em") val email: String?,
    @Json(name = "rb") val balanceRecharge: String?,
    @Json(name = "st") val status: String?
)

data class ReportOperatorItemResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "type") val type: String?
)
