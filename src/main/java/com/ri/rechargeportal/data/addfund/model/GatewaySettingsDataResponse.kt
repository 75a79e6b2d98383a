package com.ri.rechargeportal.data.addfund.model

import com.squareup.moshi.Json

/**
 * The show flags are "Yes" or "No"; every field may be absent.
 */
data class GatewaySettingsDataResponse(
    @Json(name = "allowedMethods") val allowedMethods: List<AllowedMethodResponse>?,
    @Json(name = "bonus") val bonus: BonusResponse?,
    @Json(name = "details") val details: DetailsResponse?,
    @Json(name = "showGPayButton") val showGPayButton: String?,
    @Json(name = "showQRButton") val showQRButton: String?,
    @Json(name = "showPaytmButton") val showPaytmButton: String?,
    @Json(name = "showPhonePeButton") val showPhonePeButton: String?,
    @Json(name = "showSubmitButton") val showSubmitButton: String?
)
