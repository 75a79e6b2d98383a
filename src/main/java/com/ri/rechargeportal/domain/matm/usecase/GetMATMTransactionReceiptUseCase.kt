/*
 * Fetches a micro ATM transaction receipt by id from the repository.
 */
package com.ri.rechargeportal.domain.matm.usecase

import com.ri.rechargeportal.domain.matm.repository.MATMRepository

class GetMATMTransactionReceiptUseCase(private val repository: MATMRepository) {
    suspend fun getReceipt(id: String?) = repository.receipt(id)
}
