/*
 * Carries one money transfer. GetDMTTransferOTPUseCase sends it with otp and otpRefId set to null,
 * and GetDMTTransferUseCase sends it as given.
 */
package com.ri.rechargeportal.domain.dmt.model

data class DMTTransferRequest(
    val mobile: String?,
    val amount: String?,
    val beneficiaryId: String?,
    val latitude: String?,
    val longitude: String?,
    val tpin: String?,
    val mode: String?,
    val type: String?,
    val otp: String?,
    val otpRefId: String?
)
