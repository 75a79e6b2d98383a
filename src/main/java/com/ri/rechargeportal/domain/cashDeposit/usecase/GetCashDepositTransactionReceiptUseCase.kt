/*
 * Fetches a cash deposit transaction's receipt by id from CashDepositRepository.
 */
package com.ri.rechargeportal.domain.cashDeposit.usecase

import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository

class GetCashDepositTransactionReceiptUseCase(private val repository: CashDepositRepository) {
    suspend fun getReceipt(id: String?) = repository.receipt(id)
}
