package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.profile.model.KYCResponse
import com.ri.rechargeportal.domain.profile.repository.KYCRepository

class GetPanVerifyUseCase(private val kycRepository: KYCRepository) {
    suspend fun verifyPan(panNumber: String): KYCResponse {
        return kycRepository.verifyPan(panNumber)
    }
}
