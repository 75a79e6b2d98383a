/*
 * Declares the calls for moving money to another user: sendOTP, verifyOTP, which returns a
 * Receiver, and transfer. Each takes mobile and amount as strings.
 */
package com.ri.rechargeportal.domain.moveToUser.repository

import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.moveToUser.model.Receiver

interface MoveToUserRepository {
    suspend fun sendOTP(mobile: String, amount: String, walletType: String): StatusResponse
    suspend fun verifyOTP(mobile: String, amount: String, otp: String): Receiver
    suspend fun transfer(mobile: String, amount: String, otp: String, walletType: String): StatusResponse
}
