package com.ri.rechargeportal.domain.addfund.model

/**
 * paymentStatus is "Pending" until the gateway reports the payment "Success" or "Failed".
 */
data class GatewayTransactionStatus(
    val status: String,
    val message: String,
    val amount: String?,
    val balanceType: String?,
    val paymentMode: String?,
    val paymentStatus: String?
)
