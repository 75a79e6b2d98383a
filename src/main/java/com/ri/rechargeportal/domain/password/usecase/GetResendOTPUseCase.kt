/*
 * Asks the repository to resend an OTP for a mobile, passing encData through even when it is null.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetResendOTPUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun resendOTP(mobile: String, encData: String?): Login = passwordRepository.resendOTP(mobile, encData)
}
