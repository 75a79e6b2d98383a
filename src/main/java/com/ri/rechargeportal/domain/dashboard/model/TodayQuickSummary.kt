/*
 * Reply of today's summary call; data reuses the quickSummary model and may be null.
 */
package com.ri.rechargeportal.domain.dashboard.model

import com.ri.rechargeportal.domain.quickSummary.model.TodayQuickSummaryData

data class TodayQuickSummary(
    val status: String,
    val message: String,
    val data: TodayQuickSummaryData?
)
