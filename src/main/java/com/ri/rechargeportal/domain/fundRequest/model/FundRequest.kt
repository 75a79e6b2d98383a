package com.ri.rechargeportal.domain.fundRequest.model

/**
 * receiptPhoto is a local file path sent as the slip image.
 */
data class FundRequest(
    val paymentMode: String,
    val balanceType: String,
    val amount: String,
    val bankId: String,
    val refNumber: String,
    val remark: String,
    val receiptPhoto: String
)
