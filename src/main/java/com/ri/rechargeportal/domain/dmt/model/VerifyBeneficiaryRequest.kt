package com.ri.rechargeportal.domain.dmt.model

/**
 * mobile is the remitter's; beneficiaryID is empty when the account is not yet a beneficiary.
 */
data class VerifyBeneficiaryRequest(
    val mobile: String?,
    val beneficiaryName: String?,
    val bankID: String?,
    val accountNo: String?,
    val ifscCode: String?,
    val beneficiaryMobile: String?,
    val beneficiaryID: String?,
    val latitude: String?,
    val longitude: String?,
    val type: String?,
    val bankName: String?
)
