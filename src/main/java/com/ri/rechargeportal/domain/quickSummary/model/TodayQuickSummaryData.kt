package com.ri.rechargeportal.domain.quickSummary.model

/**
 * Amounts are kept as the text the dashboard shows.
 */
data class TodayQuickSummaryData(
    val todaySale: String?,
    val todayEarning: String?,
    val todayPayment: String?
)
