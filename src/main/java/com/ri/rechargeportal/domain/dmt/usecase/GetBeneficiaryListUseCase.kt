/*
 * Fetches the beneficiaries for a mobile and type by forwarding both to the repository unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetBeneficiaryListUseCase(private val repository: DMTRepository) {
    suspend fun getBeneficiaryList(mobile: String?, type: String?) = repository.beneficiaries(mobile, type)
}
