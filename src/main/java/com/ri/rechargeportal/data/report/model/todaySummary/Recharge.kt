/*
 * Holds one day's recharge summary as parsed by Moshi, mapping each JSON key (capitalized or
 * underscored) to a camelCase property. Every figure is kept as a String, so callers must parse
 * amounts before doing arithmetic.
 */
package com.ri.rechargeportal.data.report.model.todaySummary

import com.squareup.moshi.Json

/**
 * All properties are non-null with no defaults, so a response that lacks any key or sends null for
 * one fails to parse.
 */
data class Recharge(
    @Json(name = "ChildMargin")
    val childMargin: String,
    @Json(name = "ChildMarginRefund")
    val childMarginRefund: String,
    @Json(name = "Closing")
    val closing: String,
    @Json(name = "Failure")
    val failure: String,
    @Json(name = "GST")
    val gst: String,
    @Json(name = "GSTRefund")
    val gstRefund: String,
    @Json(name = "Margin")
    val margin: String,
    @Json(name = "MarginRefund")
    val marginRefund: String,
    @Json(name = "OpeningBalance")
    val openingBalance: String,
    @Json(name = "Payments_IN")
    val paymentsIN: String,
    @Json(name = "Payments_OUT")
    val paymentsOUT: String,
    @Json(name = "RefundSurcharge")
    val refundSurcharge: String,
    @Json(name = "Refunded")
    val refunded: String,
    @Json(name = "Success")
    val success: String,
    @Json(name = "Surcharge")
    val surcharge: String,
    @Json(name = "TDS")
    val tds: String,
    @Json(name = "TDSRefund")
    val tdsRefund: String
)
