/*
 * Passes the mobile number straight to the login repository's quick login and returns its Login
 * result unchanged.
 */
package com.ri.rechargeportal.b2cModule.domain.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.repository.LoginRepository

class GetQuickLoginUseCase(private val loginRepository: LoginRepository) {
    suspend fun quickLogin(mobile: String): Login = loginRepository.quickLogin(mobile)
}
