package com.ri.rechargeportal.domain.fundRequest.model

/**
 * One of the company's (admin) bank accounts that a retailer pays into before a fund request.
 */
data class BankItems(
    val id: String?,
    val bankName: String?,
    val accountName: String?,
    val accountNumber: String?,
    val ifscCode: String?
)
