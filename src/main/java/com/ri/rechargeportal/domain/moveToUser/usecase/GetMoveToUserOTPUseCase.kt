package com.ri.rechargeportal.domain.moveToUser.usecase

import com.ri.rechargeportal.data.fundRequest.model.WalletActionResponse
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository

class GetMoveToUserOTPUseCase(private val repository: MoveToUserRepository) {
    suspend fun sendOTP(mobile: String, amount: String, walletType: String): WalletActionResponse =
        repository.sendOTP(mobile, amount, walletType)
}
