/*
 * Checks a login OTP by forwarding the mobile, the otp and the possibly null encData to the
 * repository unchanged.
 */
package com.ri.rechargeportal.domain.login.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.repository.LoginRepository

class GetVerifyOTPUseCase(private val loginRepository: LoginRepository) {
    suspend fun verifyOTP(mobile: String, otp: String, encData: String?): Login = loginRepository.verifyOTP(mobile, otp, encData)
}
