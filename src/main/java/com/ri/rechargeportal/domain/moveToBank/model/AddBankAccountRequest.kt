package com.ri.rechargeportal.domain.moveToBank.model

/**
 * passbook and pan are local image file paths.
 */
data class AddBankAccountRequest(
    val accountOwner: String,
    val name: String,
    val bankId: String,
    val accountNumber: String,
    val ifscCode: String,
    val accountType: String,
    val panNumber: String,
    val tPin: String,
    val passbook: String,
    val pan: String
)
