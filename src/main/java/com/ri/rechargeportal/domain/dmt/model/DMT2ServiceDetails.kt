package com.ri.rechargeportal.domain.dmt.model

/**
 * The two charges are numbers, so callers truncate them with toInt for display.
 */
data class DMT2ServiceDetails(
    val access: String?,
    val status: String?,
    val verificationCharge: Double?,
    val senderKYCCharge: Double?
)
