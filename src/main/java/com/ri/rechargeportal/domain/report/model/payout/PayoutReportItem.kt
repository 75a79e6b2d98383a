/*
 * One payout report row; amount, balance and date are kept as strings, not parsed.
 */
package com.ri.rechargeportal.domain.report.model.payout

data class PayoutReportItem(
    val id: String,
    val name: String,
    val account: String,
    val amount: String,
    val status: String,
    val reference: String,
    val date: String,
    val balance: String
)
