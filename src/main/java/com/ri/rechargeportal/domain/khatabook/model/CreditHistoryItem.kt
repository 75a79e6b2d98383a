package com.ri.rechargeportal.domain.khatabook.model

/** paymentMode is "Loan" or "Repayment", entryType "Credit" or "Debit". */
data class CreditHistoryItem(
    val id: String,
    val firmName: String,
    val paymentMode: String,
    val entryType: String,
    val balanceType: String,
    val amount: String,
    val upfrontAmount: String,
    val totalAmount: String,
    val remark: String,
    val date: String,
    val outstanding: String
)
