/*
 * Fetches the receipt for a transaction id from AEPSRepository.
 */
package com.ri.rechargeportal.domain.aeps.usecase

import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository

class GetAEPSTransactionReceiptUseCase(private val repository: AEPSRepository) {
    suspend fun getReceipt(id: String?) = repository.receipt(id)
}
