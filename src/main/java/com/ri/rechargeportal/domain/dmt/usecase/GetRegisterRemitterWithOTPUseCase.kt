/*
 * Sends a registration request to registerRemitter with the step fixed to "OTP"; otherwise the
 * request passes through unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.RemitterRegistrationRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetRegisterRemitterWithOTPUseCase(private val repository: DMTRepository) {
    suspend fun registerWithOTP(request: RemitterRegistrationRequest) = repository.registerRemitter("OTP", request)
}
