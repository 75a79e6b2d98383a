/*
 * Carries a remitter registration to registerRemitter. The same type goes to both the "KYC" and
 * the "OTP" step, and every field is nullable.
 */
package com.ri.rechargeportal.domain.dmt.model

data class RemitterRegistrationRequest(
    val mobile: String?,
    val aadhaar: String?,
    val firstName: String?,
    val lastName: String?,
    val latitude: String?,
    val longitude: String?,
    val type: String?,
    val otp: String?,
    val otpRefId: String?,
    val fingerPrint: String?,
    val eKycRefId: String?
)
