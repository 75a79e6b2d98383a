/*
 * Returns the complaint history for the given user id straight from TransactionsRepository.
 */
package com.ri.rechargeportal.domain.transactions.usecase

import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository

class GetComplainHistoryUseCase(private val repository: TransactionsRepository) {
    suspend fun getComplainHistory(userId: String) = repository.getComplainHistory(userId)
}
