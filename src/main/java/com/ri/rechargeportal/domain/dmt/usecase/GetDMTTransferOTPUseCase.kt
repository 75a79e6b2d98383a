/*
 * Sends a transfer request with otp and otpRefId cleared through copy, so the caller's own request
 * object is not modified.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.DMTTransferRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTTransferOTPUseCase(private val repository: DMTRepository) {
    suspend fun requestOtp(request: DMTTransferRequest) = repository.transfer(request.copy(otp = null, otpRefId = null))
}
