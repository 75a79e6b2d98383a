/*
 * One recharge report row; operatorId, cashback and margin are nullable so rows lacking them still
 * build, and amounts stay text.
 */
package com.ri.rechargeportal.domain.report.model.rechargeReport

data class RechargeReportData(
    val recentTransactionId: String,
    val operatorName: String,
    val rechargeNumber: String,
    val operatorId: String?,
    val cashback: String?,
    val createdDateTime: String,
    val updatedDateTime: String,
    val userBalance: String,
    val amount: String,
    val status: String,
    val makeComplain: String,
    val margin: String?
)
