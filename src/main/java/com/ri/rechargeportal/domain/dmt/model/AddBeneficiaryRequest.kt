package com.ri.rechargeportal.domain.dmt.model

/**
 * An empty otp asks the server for one; the second call carries it with otpRefId.
 */
data class AddBeneficiaryRequest(
    val mobile: String?,
    val name: String?,
    val accountNo: String?,
    val bankID: String?,
    val ifscCode: String?,
    val beneficiaryMobile: String?,
    val otp: String?,
    val otpRefId: String?,
    val type: String?,
    val verified: String?,
    val latitude: String?,
    val longitude: String?
)
