/*
 * Returns TransactionsRepository's RecentTransactions as is; it takes no arguments or page.
 */
package com.ri.rechargeportal.domain.transactions.usecase

import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository

class GetRecentTransactionsUseCase(private val repository: TransactionsRepository) {
    suspend fun getRecentTransactions() = repository.getRecentTransactions()
}
