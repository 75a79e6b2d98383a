/*
 * Moshi model of one DMT bank with optional id, name and IFSC.
 */
package com.ri.rechargeportal.data.dmt.model

import com.squareup.moshi.Json

data class DMTBankResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val bankName: String?,
    @Json(name = "ifsc") val ifscCode: String?
)
