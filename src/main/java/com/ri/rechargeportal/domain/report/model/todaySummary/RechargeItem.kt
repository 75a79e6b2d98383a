/*
 * Carries recharge summary figures as nullable, unparsed strings; callers handle null and numeric
 * conversion.
 */
package com.ri.rechargeportal.domain.report.model.todaySummary

/**
 * Mirrors AEPSItem's seventeen fields but is a separate type, so neither can stand in for the
 * other.
 */
data class RechargeItem(
    val childMargin: String?,
    val childMarginRefund: String?,
    val closing: String?,
    val failure: String?,
    val gst: String?,
    val gstRefund: String?,
    val margin: String?,
    val marginRefund: String?,
    val openingBalance: String?,
    val paymentsIN: String?,
    val paymentsOUT: String?,
    val refundSurcharge: String?,
    val refunded: String?,
    val success: String?,
    val surcharge: String?,
    val tds: String?,
    val tdsRefund: String?
)
