/*
 * Hands a quick sign-up request straight to the login repository and returns the Login it
 * produces, with no checks of its own.
 */
package com.ri.rechargeportal.b2cModule.domain.usecase

import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.repository.LoginRepository

class GetQuickSignUpUseCase(private val loginRepository: LoginRepository) {
    suspend fun quickSignUp(request: QuickSignUpRequest): Login = loginRepository.quickSignUp(request)
}
