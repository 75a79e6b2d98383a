/*
 * Passes a userBankId straight to the repository's deleteBankAccount and returns its
 * StatusResponse, adding no checks of its own.
 */
package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetDeleteBankAccountUseCase(private val repository: MoveToBankRepository) {
    suspend fun deleteBankAccount(userBankId: String): StatusResponse = repository.deleteBankAccount(userBankId)
}
