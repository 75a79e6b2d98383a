/*
 * Generates an Aadhaar OTP by forwarding the number to KYCRepository.generateAadhaarOTP and
 * returning its StatusResponse unchanged.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.profile.repository.KYCRepository

class GetAadhaarOTPUseCase(private val kycRepository: KYCRepository) {
    suspend fun generateAadhaarOTP(aadhaarNumber: String): StatusResponse {
        return kycRepository.generateAadhaarOTP(aadhaarNumber)
    }
}
