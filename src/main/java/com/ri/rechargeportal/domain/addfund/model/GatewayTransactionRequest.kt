package com.ri.rechargeportal.domain.addfund.model

/**
 * What the add-fund form sends to open a gateway payment; flow and flowData are set when a
 * recharge short of balance opened the form.
 */
data class GatewayTransactionRequest(
    val amount: String,
    val balanceType: String,
    val paymentMode: String,
    val gatewayCode: String,
    val btnType: String,
    val flow: String?,
    val flowData: String?
)
