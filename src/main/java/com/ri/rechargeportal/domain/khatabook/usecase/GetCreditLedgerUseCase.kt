/*
 * Fetches a user's credit ledger for a date range from the repository; unlike history, it takes no
 * page number.
 */
package com.ri.rechargeportal.domain.khatabook.usecase

import com.ri.rechargeportal.domain.khatabook.model.CreditLedger
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository

class GetCreditLedgerUseCase(private val repository: KhataBookRepository) {
    suspend fun getCreditLedger(fromDate: String, toDate: String, userId: String): CreditLedger = repository.getCreditLedger(fromDate, toDate, userId)
}
