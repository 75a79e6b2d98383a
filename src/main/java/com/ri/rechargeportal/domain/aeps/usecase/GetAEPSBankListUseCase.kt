/*
 * Fetches the AEPS bank list for the given type from AEPSRepository.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSBankListUseCase(private val repository: AEPSRepository) {
    suspend fun getBankList(type: String?) = repository.getBanks(type)
}
