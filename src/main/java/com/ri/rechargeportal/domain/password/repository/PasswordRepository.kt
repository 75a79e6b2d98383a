/*
 * Declares OTP sending and resending, password reset and change, and tPin change and reset. Every
 * call returns a Login model, and encData is nullable wherever it is taken.
 */
package com.ri.rechargeportal.domain.password.repository

import com.ri.rechargeportal.domain.login.model.Login

interface PasswordRepository {
    suspend fun sendOTP(mobile: String): Login
    suspend fun resendOTP(mobile: String, encData: String?): Login
    suspend fun forgotPassword(mobile: String, otp: String, encData: String?, newPassword: String): Login
    suspend fun changePassword(currentPassword: String, newPassword: String): Login
    suspend fun changeTPin(currentTPin: String, newTPin: String): Login
    suspend fun forgotTPin(): Login
}
