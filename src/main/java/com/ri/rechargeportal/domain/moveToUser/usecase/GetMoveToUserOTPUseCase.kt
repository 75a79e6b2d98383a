/*
 * Forwards mobile, amount and walletType in the same order to MoveToUserRepository.sendOTP and
 * returns its StatusResponse unchanged.
 */
package com.ri.rechargeportal.domain.moveToUser.usecase

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository

class GetMoveToUserOTPUseCase(private val repository: MoveToUserRepository) {
    suspend fun sendOTP(mobile: String, amount: String, walletType: String): StatusResponse =
        repository.sendOTP(mobile, amount, walletType)
}
