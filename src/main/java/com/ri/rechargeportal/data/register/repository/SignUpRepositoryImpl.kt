/*
 * Forwards a sign-up request to AuthApiService on the IO dispatcher and returns its SignUpResponse
 * unchanged.
 */
package com.ri.rechargeportal.data.register.repository

import com.ri.rechargeportal.data.register.model.SignUpResponse
import com.ri.rechargeportal.data.services.auth.AuthApiService
import com.ri.rechargeportal.domain.register.model.SignUpRequest
import com.ri.rechargeportal.domain.register.repository.SignUpRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignUpRepositoryImpl(private val authApiService: AuthApiService):
    SignUpRepository {
    /**
     * For the signup functionality
     */
    override suspend fun signup(request: SignUpRequest): SignUpResponse =
        withContext(Dispatchers.IO) {
            // The arguments are positional, so this order (first name, person name, email, mobile,
            // city, state, address, pin code) must match the service signature.
            authApiService.signup(request.firstName,
                request.personName, request.email,
                request.mobile, request.city,
                request.state, request.address, request.pinCode)
        }
}
