/*
 * Fetches the cash deposit bank list for a type from CashDepositRepository.
 */
package com.ri.rechargeportal.domain.cashDeposit.usecase

import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository

class GetCashDepositBankListUseCase(private val repository: CashDepositRepository) {
    suspend fun getBankList(type: String?) = repository.getBanks(type)
}
