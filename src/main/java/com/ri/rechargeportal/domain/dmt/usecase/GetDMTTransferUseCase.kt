/*
 * Sends the transfer request as given, unlike GetDMTTransferOTPUseCase, which clears otp and
 * otpRefId first.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.DMTTransferRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTTransferUseCase(private val repository: DMTRepository) {
    suspend fun transfer(request: DMTTransferRequest) = repository.transfer(request)
}
