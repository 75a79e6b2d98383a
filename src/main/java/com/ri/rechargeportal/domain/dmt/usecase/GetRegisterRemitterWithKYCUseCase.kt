/*
 * Sends a registration request to registerRemitter with the step fixed to "KYC"; the request
 * object itself carries no step.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.RemitterRegistrationRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetRegisterRemitterWithKYCUseCase(private val repository: DMTRepository) {
    suspend fun registerWithKYC(request: RemitterRegistrationRequest) = repository.registerRemitter("KYC", request)
}
