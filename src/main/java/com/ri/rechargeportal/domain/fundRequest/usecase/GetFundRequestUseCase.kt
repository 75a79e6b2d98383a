/*
 * Sends a fund request, including the slip photo path, to the repository and returns its
 * StatusResponse; no field is checked here first.
 */
package com.ri.rechargeportal.domain.fundRequest.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.fundRequest.model.FundRequest
import com.ri.rechargeportal.domain.fundRequest.repository.FundRequestRepository

class GetFundRequestUseCase(private val repository: FundRequestRepository) {
    suspend fun sendFundRequest(request: FundRequest): StatusResponse = repository.sendFundRequest(request)
}
