package com.ri.rechargeportal.domain.dmt.model

/**
 * The references a money transfer step answers with; each step fills the ones it has.
 */
data class DMTResultData(
    val otpRefId: String?,
    val eKycRefId: String?,
    val encryptedId: String?,
    val accountOwnerName: String?,
    val calculatedMargin: String?
)
