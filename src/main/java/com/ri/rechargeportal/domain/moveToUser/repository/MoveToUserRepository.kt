package com.ri.rechargeportal.domain.moveToUser.repository

import com.ri.rechargeportal.data.fundRequest.model.WalletActionResponse
import com.ri.rechargeportal.domain.moveToUser.model.Receiver

interface MoveToUserRepository {
    suspend fun sendOTP(mobile: String, amount: String, walletType: String): WalletActionResponse
    suspend fun verifyOTP(mobile: String, amount: String, otp: String): Receiver
    suspend fun transfer(mobile: String, amount: String, otp: String, walletType: String): WalletActionResponse
}
