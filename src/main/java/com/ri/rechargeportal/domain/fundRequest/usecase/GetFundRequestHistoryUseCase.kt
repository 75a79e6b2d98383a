/*
 * Fetches one page of fund request history by number, passing the page straight to the repository
 * without checking it.
 */
package com.ri.rechargeportal.domain.fundRequest.usecase

import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistory
import com.ri.rechargeportal.domain.fundRequest.repository.FundRequestRepository

class GetFundRequestHistoryUseCase(private val repository: FundRequestRepository) {
    suspend fun getFundRequestHistory(page: Int): FundRequestHistory = repository.getFundRequestHistory(page)
}
