/*
 * Passes mobile, otp, the nullable encData and the new password, in the repository's order, to
 * forgotPassword and returns its Login response.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetForgotPasswordUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun forgotPassword(mobile: String, otp: String, encData: String?, newPassword: String): Login = passwordRepository.forgotPassword(mobile, otp, encData, newPassword)
}
