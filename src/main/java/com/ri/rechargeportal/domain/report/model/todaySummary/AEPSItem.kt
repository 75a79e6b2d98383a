/*
 * Carries summary figures as nullable strings only; nothing here parses or checks them, so callers
 * must handle null and convert text.
 */
package com.ri.rechargeportal.domain.report.model.todaySummary

/**
 * Generated equality compares all seventeen strings exactly.
 */
data class AEPSItem(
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
