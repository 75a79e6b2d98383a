/*
 * Moshi shape of one row of the DTH sale report. Short JSON keys map to readable property names,
 * and every field is a nullable string, so a null value decodes without error. Amounts and margins
 * stay text, and DTHSaleMapper copies them unchanged.
 */
package com.ri.rechargeportal.data.dthsale.model

import com.squareup.moshi.Json

data class DTHSaleReportItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "op") val operatorName: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "mn") val mobileNo: String?,
    @Json(name = "adrs") val address: String?,
    @Json(name = "pc") val pincode: String?,
    @Json(name = "amt") val amount: String?,
    @Json(name = "st") val status: String?,
    @Json(name = "dt") val date: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "ut") val usertype: String?,
    @Json(name = "rm") val retailerMargin: String?,
    @Json(name = "dm") val distributorMargin: String?,
    @Json(name = "mdm") val masterDistributorMargin: String?,
    @Json(name = "am") val apiMargin: String?,
    @Json(name = "p1") val parentName1: String?,
    @Json(name = "pt1") val parentType1: String?,
    @Json(name = "p2") val parentName2: String?,
    @Json(name = "pt2") val parentType2: String?
)
