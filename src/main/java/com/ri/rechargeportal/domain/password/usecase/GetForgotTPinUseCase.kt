/*
 * Calls forgotTPin with no arguments and returns the repository's Login result unchanged.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetForgotTPinUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun forgotTPin(): Login = passwordRepository.forgotTPin()
}
