/*
 * Contract for submitting a SignUpRequest, answering with the data layer's SignUpResponse type.
 */
package com.ri.rechargeportal.domain.register.repository

import com.ri.rechargeportal.data.register.model.SignUpResponse
import com.ri.rechargeportal.domain.register.model.SignUpRequest

interface SignUpRepository {
    suspend fun signup(request: SignUpRequest): SignUpResponse
}
