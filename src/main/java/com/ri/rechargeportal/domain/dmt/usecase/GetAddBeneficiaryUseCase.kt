/*
 * Passes an add beneficiary request straight to the repository and returns its ServiceResponse
 * unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.model.AddBeneficiaryRequest
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetAddBeneficiaryUseCase(private val repository: DMTRepository) {
    suspend fun addBeneficiary(request: AddBeneficiaryRequest) = repository.addBeneficiary(request)
}
