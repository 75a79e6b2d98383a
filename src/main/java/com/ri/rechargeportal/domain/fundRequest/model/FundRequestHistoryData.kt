package com.ri.rechargeportal.domain.fundRequest.model

/**
 * status is "Pending", "Approved" or "Rejected".
 */
data class FundRequestHistoryData(
    val bankName: String?,
    val accountNumber: String?,
    val refNumber: String?,
    val reMark: String?,
    val createdDatetime: String?,
    val amount: String?,
    val paymentType: String?,
    val status: String?
)
