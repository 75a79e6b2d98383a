/*
 * Submits a SignUpRequest through SignUpRepository and returns its SignUpResponse untouched; this
 * class checks none of the request's fields first.
 */
package com.ri.rechargeportal.domain.register.usecase

import com.ri.rechargeportal.data.register.model.SignUpResponse
import com.ri.rechargeportal.domain.register.model.SignUpRequest
import com.ri.rechargeportal.domain.register.repository.SignUpRepository

class GetSignUpUseCase(private val signUpRepository: SignUpRepository) {
    suspend fun signup(request: SignUpRequest): SignUpResponse = signUpRepository.signup(request)
}
