/*
 * Calls MoveToUserRepository.transfer with mobile, amount, otp and walletType in that order; keep
 * that order, since all four are plain strings and a swap would still compile.
 */
package com.ri.rechargeportal.domain.moveToUser.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository

class GetMoveToUserTransferUseCase(private val repository: MoveToUserRepository) {
    suspend fun transfer(mobile: String, amount: String, otp: String, walletType: String): StatusResponse =
        repository.transfer(mobile, amount, otp, walletType)
}
