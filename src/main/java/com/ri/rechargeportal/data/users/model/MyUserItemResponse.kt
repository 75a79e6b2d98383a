/*
 * Moshi model of one user in the my-users list, read from short JSON keys.
 */
package com.ri.rechargeportal.data.users.model

import com.squareup.moshi.Json

/**
 * Every field, balances included, is a nullable string; UsersMapper fills the gaps with "" or "0".
 */
data class MyUserItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "pid") val parentId: String?,
    @Json(name = "sid") val slabId: String?,
    @Json(name = "ab") val balanceAEPS: String?,
    @Json(name = "ob") val balanceOutstanding: String?,
    @Json(name = "ol") val balanceOutstandingLimit: String?,
    @Json(name = "rb") val balanceRecharge: String?,
    @Json(name = "ub") val balanceUtility: String?,
    @Json(name = "um") val upfrontMargin: String?,
    @Json(name = "ut") val userType: String?,
    @Json(name = "un") val userNo: String?,
    @Json(name = "email") val userEmail: String?,
    @Json(name = "fn") val firmName: String?,
    @Json(name = "mob") val mobileNo: String?,
    @Json(name = "sn") val slabName: String?,
    @Json(name = "st") val status: String?
)
