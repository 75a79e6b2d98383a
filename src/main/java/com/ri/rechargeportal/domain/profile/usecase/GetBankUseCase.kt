/*
 * Wraps BankRepository.getBanks and returns its Bank unchanged; because it suspends, callers must
 * run it inside a coroutine.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.Bank
import com.ri.rechargeportal.domain.profile.repository.BankRepository

class GetBankUseCase(private val bankRepository: BankRepository) {

    suspend fun getBanks():Bank{
       return bankRepository.getBanks()
    }
}
