package com.ri.rechargeportal.domain.moveToWallet.usecase

import com.ri.rechargeportal.data.fundRequest.model.WalletActionResponse
import com.ri.rechargeportal.domain.moveToWallet.repository.MoveToWalletRepository

class GetMoveToWalletUseCase(private val repository: MoveToWalletRepository) {
    suspend fun moveToWallet(exchangeType: String, amount: String, tPin: String): WalletActionResponse =
        repository.moveToWallet(exchangeType, amount, tPin)
}
