/*
 * Requests an OTP for a mobile number through PasswordRepository.sendOTP and returns the Login
 * response.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetSendOTPUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun sendOTP(mobile: String): Login = passwordRepository.sendOTP(mobile)
}
