/*
 * Fetches the admin bank accounts that a fund request can name by bankId, straight from the
 * repository.
 */
package com.ri.rechargeportal.domain.fundRequest.usecase

import com.ri.rechargeportal.domain.fundRequest.model.AdminBanks
import com.ri.rechargeportal.domain.fundRequest.repository.FundRequestRepository

class GetAdminBanksUseCase(private val repository: FundRequestRepository) {
    suspend fun getAdminBanks(): AdminBanks = repository.getAdminBanks()
}
