package com.ri.rechargeportal.domain.report.model.paymentReport

/** totalAmount is the amount plus the upfront amount; balanceRecharge is the user's main balance now. */
data class PaymentReportsDataItem(
    val id: String,
    val encryptedPaymentId: String,
    val date: String,
    val firmName: String,
    val mode: String,
    val entryType: String,
    val amount: String,
    val upfrontAmount: String,
    val totalAmount: String,
    val balanceRecharge: String,
    val remark: String
)

/** mode "" and entryType "Both" filter nothing; a null user is the signed-in user. */
data class PaymentReportsRequest(
    val fromDate: String,
    val toDate: String,
    val mode: String,
    val user: String?,
    val entryType: String
)
