/*
 * Submits a PAN number to KYCRepository.verifyPan and returns the StatusResponse without changing
 * or checking the input.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.profile.repository.KYCRepository

class GetPanVerifyUseCase(private val kycRepository: KYCRepository) {
    suspend fun verifyPan(panNumber: String): StatusResponse {
        return kycRepository.verifyPan(panNumber)
    }
}
