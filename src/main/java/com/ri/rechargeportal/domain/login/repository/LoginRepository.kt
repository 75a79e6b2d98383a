/*
 * Declares the sign-in calls, each answering with Login: password login, OTP check, quick login
 * and quick sign-up. verifyOTP takes a nullable encData, the same type as Login.encData.
 */
package com.ri.rechargeportal.domain.login.repository

import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.domain.login.model.Login

interface LoginRepository {
    suspend fun login(mobile: String, password: String): Login
    suspend fun verifyOTP(mobile: String, otp: String, encData: String?): Login
    suspend fun quickLogin(mobile: String): Login
    suspend fun quickSignUp(request: QuickSignUpRequest): Login
}
