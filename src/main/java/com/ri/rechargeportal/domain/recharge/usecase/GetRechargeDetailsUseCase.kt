/*
 * Hands a recharge id to TransactionsRepository and returns its RechargeDetails unchanged,
 * suspending until the repository answers.
 */
package com.ri.rechargeportal.domain.recharge.usecase

import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository

class GetRechargeDetailsUseCase(private val repository: TransactionsRepository) {
    suspend fun getRechargeDetails(rechargeId: String) = repository.getRechargeDetails(rechargeId)
}
