package com.ri.rechargeportal.domain.moveToWallet.model

/**
 * One value per exchange type ("Utility_Recharge", "Recharge_Utility", "AEPS_Recharge", "AEPS_Utility").
 */
data class ExchangeTypeValues(
    val utilityRecharge: ExchangeTypeValueItem?,
    val rechargeUtility: ExchangeTypeValueItem?,
    val aepsRecharge: ExchangeTypeValueItem?,
    val aepsUtility: ExchangeTypeValueItem?
)
