/*
 * One bank entry with a nullable id and name, read by BanksMapper.
 */
package com.ri.rechargeportal.data.profile.model

import com.squareup.moshi.Json

data class BankItemResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?
)
