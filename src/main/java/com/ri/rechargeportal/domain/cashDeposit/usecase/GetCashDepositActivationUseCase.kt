/*
 * Activates the cash deposit service for the given type by forwarding the call to
 * CashDepositRepository.
 */
package com.ri.rechargeportal.domain.cashDeposit.usecase

import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository

class GetCashDepositActivationUseCase(private val repository: CashDepositRepository) {
    suspend fun cashDepositActivate(type: String?) = repository.activate(type)
}
