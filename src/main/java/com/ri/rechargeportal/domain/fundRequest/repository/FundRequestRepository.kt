/*
 * Declares the fund request backend: the admin bank list, sending a request, and one page of
 * history by number. Each call returns a plain result type rather than a ServiceResponse.
 */
package com.ri.rechargeportal.domain.fundRequest.repository

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.fundRequest.model.AdminBanks
import com.ri.rechargeportal.domain.fundRequest.model.FundRequest
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistory

interface FundRequestRepository {
    suspend fun getAdminBanks(): AdminBanks
    suspend fun sendFundRequest(request: FundRequest): StatusResponse
    suspend fun getFundRequestHistory(page: Int): FundRequestHistory
}
