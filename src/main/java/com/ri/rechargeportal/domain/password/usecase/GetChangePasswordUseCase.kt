/*
 * Forwards the current and new password, in that order, to PasswordRepository.changePassword and
 * returns the Login it yields.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetChangePasswordUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun changePassword(currentPassword: String, newPassword: String): Login = passwordRepository.changePassword(currentPassword, newPassword)
}
