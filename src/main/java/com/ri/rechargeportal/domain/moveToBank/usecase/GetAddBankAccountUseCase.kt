package com.ri.rechargeportal.domain.moveToBank.usecase

import com.ri.rechargeportal.data.fundRequest.model.WalletActionResponse
import com.ri.rechargeportal.domain.moveToBank.model.AddBankAccountRequest
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository

class GetAddBankAccountUseCase(private val repository: MoveToBankRepository) {
    suspend fun addBankAccount(request: AddBankAccountRequest): WalletActionResponse = repository.addBankAccount(request)
}
