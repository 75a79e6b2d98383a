/*
 * Fetches a transaction receipt by id from the repository, passing a null id through unchanged.
 */
package com.ri.rechargeportal.domain.dmt.usecase

import com.ri.rechargeportal.domain.dmt.repository.DMTRepository

class GetDMTTransactionReceiptUseCase(private val repository: DMTRepository) {
    suspend fun getReceipt(id: String?) = repository.receipt(id)
}
