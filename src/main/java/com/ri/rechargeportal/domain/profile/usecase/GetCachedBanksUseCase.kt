/*
 * Returns BankRepository's cached bank list as it is, without suspending.
 */
package com.ri.rechargeportal.domain.profile.usecase

import com.ri.rechargeportal.domain.profile.model.BankItem
import com.ri.rechargeportal.domain.profile.repository.BankRepository

class GetCachedBanksUseCase(private val bankRepository: BankRepository) {

    /**
     * JvmSuppressWildcards makes Java callers see List<BankItem> instead of List<? extends
     * BankItem>.
     */
    fun getCachedBanks(): @JvmSuppressWildcards List<BankItem>{
       return bankRepository.getCachedBanks()
    }
}
