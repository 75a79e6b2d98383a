package com.ri.rechargeportal.domain.dashboard.model

/**
 * charge is a number, so callers truncate it with toInt for display.
 */
data class OtherServicePanCardDetails(
    val access: String?,
    val status: String?,
    val panType: String?,
    val charge: Double?
)
