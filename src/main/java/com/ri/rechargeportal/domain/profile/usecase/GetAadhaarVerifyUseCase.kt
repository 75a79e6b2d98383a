/*
 * Verifies an Aadhaar OTP by passing the number and the otp, in that order, to KYCRepository and
 * returning its StatusResponse.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.profile.repository.KYCRepository

class GetAadhaarVerifyUseCase(private val kycRepository: KYCRepository) {
    suspend fun verifyAadhaarOTP(aadhaarNumber: String, otp: String): StatusResponse {
        return kycRepository.verifyAadhaarOTP(aadhaarNumber, otp)
    }
}
