/*
 * Sends exchangeType, amount and tPin unchanged to MoveToWalletRepository.moveToWallet; all three
 * are strings, so the argument order must match the repository's signature.
 */
package com.ri.rechargeportal.domain.moveToWallet.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToWallet.repository.MoveToWalletRepository

class GetMoveToWalletUseCase(private val repository: MoveToWalletRepository) {
    suspend fun moveToWallet(exchangeType: String, amount: String, tPin: String): StatusResponse =
        repository.moveToWallet(exchangeType, amount, tPin)
}
