/*
 * These are the Moshi shapes of the exchange-settings reply: a list of exchange type names, plus
 * charges and bonus. Charges and bonus are each split into the same four fixed pairs.
 */
package com.ri.rechargeportal.data.moveToWallet.model

import com.squareup.moshi.Json

data class ExchangeSettingsResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: ExchangeSettingsDataResponse?
)

data class ExchangeSettingsDataResponse(
    @Json(name = "types") val exchangeTypes: List<String>?,
    @Json(name = "charges") val charges: ExchangeTypeValuesResponse?,
    @Json(name = "bonus") val bonus: ExchangeTypeValuesResponse?
)

/**
 * Property names must match the JSON keys exactly, including case and underscores. A key spelled
 * any other way decodes as null.
 */
data class ExchangeTypeValuesResponse(
    @Json(name = "Utility_Recharge") val utilityRecharge: ExchangeTypeValueResponse?,
    @Json(name = "Recharge_Utility") val rechargeUtility: ExchangeTypeValueResponse?,
    @Json(name = "AEPS_Recharge") val aepsRecharge: ExchangeTypeValueResponse?,
    @Json(name = "AEPS_Utility") val aepsUtility: ExchangeTypeValueResponse?
)

/**
 * value stays text, and nothing here parses it as a number.
 */
data class ExchangeTypeValueResponse(
    @Json(name = "type") val type: String?,
    @Json(name = "value") val value: String?
)
