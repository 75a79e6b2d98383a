/*
 * Files a complaint on a recharge id with the given message and returns the repository's Complain.
 */
package com.ri.rechargeportal.domain.transactions.usecase

import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository

class GetMakeComplainUseCase(private val repository: TransactionsRepository) {
    suspend fun makeComplain(rechargeId: String, message: String) = repository.makeComplain(rechargeId, message)
}
