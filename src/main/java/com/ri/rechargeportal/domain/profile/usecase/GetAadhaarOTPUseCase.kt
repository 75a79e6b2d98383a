package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.profile.model.KYCResponse
import com.ri.rechargeportal.domain.profile.repository.KYCRepository

class GetAadhaarOTPUseCase(private val kycRepository: KYCRepository) {
    suspend fun generateAadhaarOTP(aadhaarNumber: String): KYCResponse {
        return kycRepository.generateAadhaarOTP(aadhaarNumber)
    }
}
