package com.ri.rechargeportal.domain.cashDeposit.model

/**
 * charge is a number, so callers truncate it with toInt for display.
 */
data class CashDepositDetails(
    val access: String?,
    val status: String?,
    val charge: Double?
)
