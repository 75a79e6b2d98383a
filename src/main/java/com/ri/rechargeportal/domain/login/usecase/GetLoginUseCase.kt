/*
 * Signs in with mobile and password by forwarding both to the repository and returning its Login.
 */
package com.ri.rechargeportal.domain.login.usecase

import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.repository.LoginRepository

class GetLoginUseCase(private val loginRepository: LoginRepository) {
    suspend fun login(mobile: String, password: String): Login = loginRepository.login(mobile, password)
}
