package com.ri.rechargeportal.domain.moveToBank.model

/**
 * A payout bank account of the user; only a "Verified" one can receive a transfer.
 */
data class UserBankAccountsDataItem(
    val userBankId: String?,
    val bankName: String?,
    val status: String?,
    val accountName: String?,
    val accountNumber: String?,
    val accountType: String?,
    val ifscCode: String?,
    val ownershipType: String?
)
