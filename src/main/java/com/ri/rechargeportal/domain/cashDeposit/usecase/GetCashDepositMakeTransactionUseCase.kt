/*
 * Submits a cash deposit by passing the MakeTransactionRequest to CashDepositRepository unchanged
 * and returning its ServiceResponse.
 */
package com.ri.rechargeportal.domain.cashDeposit.usecase

import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest
import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository

class GetCashDepositMakeTransactionUseCase(private val repository: CashDepositRepository) {
    suspend fun makeTransaction(request: MakeTransactionRequest) = repository.makeTransaction(request)
}
