package com.ri.rechargeportal.domain.addfund.model

/**
 * data is null when the reply carries no gateway settings.
 */
data class PaymentGatewaySettings(
    val status: String,
    val message: String,
    val data: List<GatewaySettings>?
)
