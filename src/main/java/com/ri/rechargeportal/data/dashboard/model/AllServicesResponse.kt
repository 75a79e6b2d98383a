/*
 * Moshi models for the all-services reply: three lists of service entries under rb, ft and os, and
 * per-service detail objects for pan card, both AEPS versions, cash deposit, both DMT versions and
 * mATM. The detail fields use domain classes directly, so no mapper touches them. Entry values are
 * typed Any, so Moshi yields whatever JSON type arrives, such as a String, or a Double for a
 * number.
 */
package com.ri.rechargeportal.data.dashboard.model

import com.ri.rechargeportal.domain.aeps.model.AEPS1ServiceDetails
import com.ri.rechargeportal.domain.aeps.model.AEPS2ServiceDetails
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositDetails
import com.ri.rechargeportal.domain.dashboard.model.OtherServicePanCardDetails
import com.ri.rechargeportal.domain.dmt.model.DMT1ServiceDetails
import com.ri.rechargeportal.domain.dmt.model.DMT2ServiceDetails
import com.ri.rechargeportal.domain.matm.model.MATMServiceDetails
import com.squareup.moshi.Json

/**
 * status and message are declared non-null.
 */
data class AllServicesResponse(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: AllServicesDataResponse?
)

/**
 * Each service list entry is a {key, value} map: key routes the tap, value is the shown name.
 * The per-service details are kept as PreferenceHelper stores them.
 */
data class AllServicesDataResponse(
    @Json(name = "rb") val rechargeServices: List<Map<String, Any>>?,
    @Json(name = "ft") val fintechServices: List<Map<String, Any>>?,
    @Json(name = "os") val otherServices: List<Map<String, Any>>?,
    @Json(name = "pan") val panCard: OtherServicePanCardDetails?,
    @Json(name = "aeps1") val aeps1: AEPS1ServiceDetails?,
    @Json(name = "aeps2") val aeps2: AEPS2ServiceDetails?,
    @Json(name = "cd") val cashDeposit: CashDepositDetails?,
    @Json(name = "dmt1") val dmt1: DMT1ServiceDetails?,
    @Json(name = "dmt2") val dmt2: DMT2ServiceDetails?,
    @Json(name = "matm") val matm: MATMServiceDetails?
)
