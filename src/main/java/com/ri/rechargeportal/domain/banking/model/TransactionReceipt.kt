package com.ri.rechargeportal.domain.banking.model

/**
 * One AEPS, cash deposit, micro ATM or money transfer transaction; details are label to value.
 */
data class TransactionReceipt(
    val id: String?,
    val status: String?,
    val amount: String?,
    val date: String?,
    val details: Map<String, String>
)
