/*
 * Forwards an add-account request unchanged to MoveToBankRepository.addBankAccount and returns its
 * StatusResponse, so any exception from the repository reaches the caller.
 */
package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToBank.model.AddBankAccountRequest
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetAddBankAccountUseCase(private val repository: MoveToBankRepository) {
    suspend fun addBankAccount(request: AddBankAccountRequest): StatusResponse = repository.addBankAccount(request)
}
