package com.ri.rechargeportal.domain.report.model.balanceExchange

/** exchangeType is the screen's code, such as "Recharge_Utility" for Main -> Utility. */
data class BalanceExchangeReportItem(
    val id: String,
    val exchangeType: String,
    val amount: String,
    val balance: String,
    val remark: String,
    val date: String
)
