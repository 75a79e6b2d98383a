/*
 * Fetches the payout bank list by delegating to MoveToBankRepository.getPayoutBanks, with no extra
 * logic.
 */
package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanks
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetPayoutBanksUseCase(private val repository: MoveToBankRepository) {
    suspend fun getPayoutBanks(): PayoutAllBanks = repository.getPayoutBanks()
}
