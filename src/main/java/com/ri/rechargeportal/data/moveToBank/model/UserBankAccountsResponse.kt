/*
 * Moshi shapes for the user's saved bank accounts. Beside the list, the envelope carries an
 * optional charge string. Each account field, including status and ownership type, is a nullable
 * string that MoveToBankMapper copies unchanged.
 */
package com.ri.rechargeportal.data.moveToBank.model

import com.squareup.moshi.Json

data class UserBankAccountsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "charge") val accountCharge: String?,
    @Json(name = "data") val data: List<UserBankAccountItemResponse>?
)

data class UserBankAccountItemResponse(
    @Json(name = "ubid") val userBankId: String?,
    @Json(name = "bn") val bankName: String?,
    @Json(name = "st") val status: String?,
    @Json(name = "an") val accountName: String?,
    @Json(name = "acno") val accountNumber: String?,
    @Json(name = "at") val accountType: String?,
    @Json(name = "ifsc") val ifscCode: String?,
    @Json(name = "ot") val ownershipType: String?
)
