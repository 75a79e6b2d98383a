/*
 * Fetches one page of credit history filtered by date range, payment mode, user and entry type,
 * passing every argument to the repository in the same order.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.khatabook.model.CreditHistory
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetCreditHistoryUseCase(private val repository: KhataBookRepository) {
    suspend fun getCreditHistory(fromDate: String, toDate: String, paymentMode: String, userId: String, entryType: String, page: Int): CreditHistory = repository.getCreditHistory(fromDate, toDate, paymentMode, userId, entryType, page)
}
