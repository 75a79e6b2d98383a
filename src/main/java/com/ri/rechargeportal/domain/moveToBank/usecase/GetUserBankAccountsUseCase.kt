/*
 * Returns the user's bank accounts and account charge exactly as
 * MoveToBankRepository.getUserBankAccounts supplies them.
 */
package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccounts
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetUserBankAccountsUseCase(private val repository: MoveToBankRepository) {
    suspend fun getUserBankAccounts(): UserBankAccounts = repository.getUserBankAccounts()
}
