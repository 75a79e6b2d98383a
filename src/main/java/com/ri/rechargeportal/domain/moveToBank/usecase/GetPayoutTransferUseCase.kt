/*
 * Hands a PayoutTransferRequest as it is to MoveToBankRepository.payoutTransfer and returns the
 * resulting StatusResponse; nothing here checks the request.
 */
package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToBank.model.PayoutTransferRequest
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetPayoutTransferUseCase(private val repository: MoveToBankRepository) {
    suspend fun payoutTransfer(request: PayoutTransferRequest): StatusResponse = repository.payoutTransfer(request)
}
