/*
 * Moshi model of one AEPS bank: an id and a name, both optional.
 */
package com.ri.rechargeportal.data.aeps.model

import com.squareup.moshi.Json

data class AEPSBankResponse(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?
)
