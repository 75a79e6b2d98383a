/*
 * Requests an AEPS mini statement through the repository's transaction call with the fixed type
 * "Statement".
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSMiniStatementUseCase(private val repository: AEPSRepository) {
    suspend fun miniStatement(request: AEPSTransactionRequest) = repository.transaction("Statement", request)
}
