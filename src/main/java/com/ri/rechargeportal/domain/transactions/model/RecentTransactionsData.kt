/*
 * One recent transaction and the list that wraps it. Only recentTransactionId and rechargeNumber
 * are non-null; every other field, amounts and dates included, may be null and arrives as text.
 */
package com.ri.rechargeportal.domain.transactions.model

data class RecentTransactionsData(
    val recentTransactionId: String,
    val operatorName: String?,
    val operatorLogo: String?,
    val serviceType: String?,
    val rechargeNumber: String,
    val operatorId: String?,
    val cashback: String?,
    val createdDateTime: String?,
    val updatedDateTime: String?,
    val userBalance: String?,
    val amount: String?,
    val status: String?,
    val makeComplain: String?
)

data class RecentTransactions(
    val status: String?,
    val message: String?,
    val transactions: List<RecentTransactionsData>?
)
