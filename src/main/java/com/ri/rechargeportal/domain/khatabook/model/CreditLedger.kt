/*
 * A credit ledger answer; list defaults to empty when not given.
 */
package com.ri.rechargeportal.domain.khatabook.model

data class CreditLedger(
    val status: String,
    val message: String,
    val list: List<CreditLedgerItem> = emptyList()
)
