/*
 * One account ledger row, with every amount, balance and date kept as text.
 */
package com.ri.rechargeportal.domain.report.model.accountLedger

data class AccountLedgerItem(
    val id: String,
    val date: String,
    val wallet: String,
    val remark: String,
    val credit: String,
    val debit: String,
    val balance: String
)
