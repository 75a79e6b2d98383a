package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.data.fundRequest.model.WalletActionResponse
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetDeleteBankAccountUseCase(private val repository: MoveToBankRepository) {
    suspend fun deleteBankAccount(userBankId: String): WalletActionResponse = repository.deleteBankAccount(userBankId)
}
