/*
 * Delegates OTP verification to MoveToUserRepository.verifyOTP and returns its Receiver, whose
 * data may be null.
 */
package com.ri.rechargeportal.domain.moveToUser.usecase

import com.ri.rechargeportal.domain.moveToUser.model.Receiver
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository

class GetVerifyMoveToUserOTPUseCase(private val repository: MoveToUserRepository) {
    suspend fun verifyOTP(mobile: String, amount: String, otp: String): Receiver = repository.verifyOTP(mobile, amount, otp)
}
