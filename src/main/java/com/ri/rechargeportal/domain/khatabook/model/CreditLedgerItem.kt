package com.ri.rechargeportal.domain.khatabook.model

/** balance is the user's outstanding after the entry. */
data class CreditLedgerItem(
    val date: String,
    val firmName: String,
    val remark: String,
    val credit: String,
    val debit: String,
    val balance: String
)
