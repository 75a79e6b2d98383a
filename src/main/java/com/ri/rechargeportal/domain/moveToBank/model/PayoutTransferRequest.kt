package com.ri.rechargeportal.domain.moveToBank.model

/**
 * walletType is the wallet debited: "AEPS" or "Main".
 */
data class PayoutTransferRequest(
    val userBankId: String,
    val amount: String,
    val tPin: String,
    val walletType: String
)
