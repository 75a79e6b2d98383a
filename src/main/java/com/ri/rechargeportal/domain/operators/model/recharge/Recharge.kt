package com.ri.rechargeportal.domain.operators.model.recharge

/**
 * status "Pending" carries the rechargeId to poll; "PaymentGateway" carries amount and encData.
 */
data class Recharge(
    val status: String?,
    val message: String?,
    val rechargeId: String?,
    val amount: String?,
    val encData: String?
)
