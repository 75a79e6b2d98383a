/*
 * Runs an AEPS balance enquiry by calling the repository's transaction with the fixed type
 * "Balance" and the caller's request.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSBalanceEnquiryUseCase(private val repository: AEPSRepository) {
    suspend fun balanceEnquiry(request: AEPSTransactionRequest) = repository.transaction("Balance", request)
}
