package com.ri.rechargeportal.domain.moveToWallet.model

data class ExchangeSettings(
    val status: String,
    val message: String,
    val data: ExchangeSettingsData?
)

/**
 * exchangeTypes are the exchanges the user may make, as type codes.
 */
data class ExchangeSettingsData(
    val exchangeTypes: List<String>?,
    val charges: ExchangeTypeValues?,
    val bonus: ExchangeTypeValues?
)
