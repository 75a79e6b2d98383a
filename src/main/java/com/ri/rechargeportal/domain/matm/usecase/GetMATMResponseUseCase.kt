/*
 * Reports a session's outcome to the repository: success flag, raw response, provider and matmId,
 * in that order.
 */
package com.ri.rechargeportal.domain.matm.usecase

import com.ri.rechargeportal.domain.matm.repository.MATMRepository

class GetMATMResponseUseCase(private val repository: MATMRepository) {
    suspend fun sendResponse(status: Boolean, response: String?, provider: String?, matmId: String?) = repository.sendResponse(status, response, provider, matmId)
}
