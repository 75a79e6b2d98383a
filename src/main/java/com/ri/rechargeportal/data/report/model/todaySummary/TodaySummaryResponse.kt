/*
 * Moshi models of the today-summary reply: optional Recharge, AEPS and Utility sections plus two
 * section texts.
 */
package com.ri.rechargeportal.data.report.model.todaySummary

import com.squareup.moshi.Json

data class TodaySummaryResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: TodaySummaryData?
)

/**
 * The JSON keys are capitalised, and a null section becomes a null summary part.
 */
data class TodaySummaryData(
    @Json(name = "Recharge") val recharge: Recharge?,
    @Json(name = "AEPS") val aeps: AEPS?,
    @Json(name = "Utility") val utility: Utility?,
    @Json(name = "AEPSSection") val aepsSection: String?,
    @Json(name = "UtilitySection") val utilitySection: String?
)
