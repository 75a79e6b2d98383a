/*
 * Changes the tPin by passing the current value and then the new one to the repository; both are
 * strings, so keep that order.
 */
package com.ri.rechargeportal.domain.password.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository

class GetChangeTPinUseCase(private val passwordRepository: PasswordRepository) {
    suspend fun changeTPin(currentTPin: String, newTPin: String): Login = passwordRepository.changeTPin(currentTPin, newTPin)
}
