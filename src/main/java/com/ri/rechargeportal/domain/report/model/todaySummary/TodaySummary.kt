package com.ri.rechargeportal.domain.report.model.todaySummary

/** aepsSection and utilitySection are "Yes" when the user has that wallet. */
data class TodaySummary(
    val status: String,
    val message: String,
    val rechargeItem: RechargeItem?,
    val aepsItem: AEPSItem?,
    val utilityItem: UtilityItem?,
    val aepsSection: String?,
    val utilitySection: String?
)
