package com.ri.rechargeportal.domain.moveToWallet.model

/**
 * type is "Percentage" (value is a percent of the amount) or a flat rupee value.
 */
data class ExchangeTypeValueItem(
    val type: String?,
    val value: String?
)
