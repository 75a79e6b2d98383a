/*
 * Moshi model of the country list; dc maps to dialCode, and every field is nullable, so
 * TransactionsMapper drops entries lacking code or dial code.
 */
package com.ri.rechargeportal.data.transactions.model

import com.squareup.moshi.Json

data class CountriesResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "data") val data: List<CountryResponse>?
)

data class CountryResponse(
    @Json(name = "name") val name: String?,
    @Json(name = "code") val code: String?,
    @Json(name = "dc") val dialCode: String?,
    @Json(name = "flag") val flag: String?
)
