/*
 * Sends an AEPS withdrawal through the repository's transaction call with the fixed type
 * "Withdrawal" and the caller's request.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSWithdrawalUseCase(private val repository: AEPSRepository) {
    suspend fun withdraw(request: AEPSTransactionRequest) = repository.transaction("Withdrawal", request)
}
