/*
 * Makes an Aadhaar Pay payment through the repository's transaction call with the fixed type
 * "Aadhaar Pay".
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.model.AEPSTransactionRequest
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAadhaarPayUseCase(private val repository: AEPSRepository) {
    suspend fun aadhaarPay(request: AEPSTransactionRequest) = repository.transaction("Aadhaar Pay", request)
}
