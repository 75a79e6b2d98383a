/*
 * Forwards a beneficiary verification request to the repository and returns its ServiceResponse of
 * DMTResultData unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetVerifyBeneficiaryUseCase(private val repository: DMTRepository) {
    suspend fun verifyBeneficiary(request: VerifyBeneficiaryRequest) = repository.verifyBeneficiary(request)
}
