/*
 * Declares the KYC checks: PAN verification, plus Aadhaar OTP generation and verification, each
 * returning a StatusResponse.
 */
package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.data.users.model.StatusResponse

interface KYCRepository {
    suspend fun verifyPan(panNumber: String): StatusResponse
    suspend fun generateAadhaarOTP(aadhaarNumber: String): StatusResponse
    suspend fun verifyAadhaarOTP(aadhaarNumber: String, otp: String): StatusResponse
}
