/*
 * Fetches the bank list for a type by forwarding it to the repository.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTBanksUseCase(private val repository: DMTRepository) {
    suspend fun getBanks(type: String?) = repository.banks(type)
}
