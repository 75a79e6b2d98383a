/*
 * Password and TPIN calls on the IO dispatcher, each reply turned into a Login by LoginMapper. The
 * OTP and forgot-password calls identify the account by mobile number alone. The change-password,
 * change-TPIN and forgot-TPIN calls send the stored user id and app token instead, both read at
 * call time.
 */
package com.ri.rechargeportal.data.password.repository

import com.ri.rechargeportal.data.login.mapper.LoginMapper
import com.ri.rechargeportal.data.services.auth.AuthApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.password.repository.PasswordRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PasswordRepositoryImpl(
    private val authApiService: AuthApiService,
    private val loginMapper: LoginMapper,
    private val preferenceHelper: PreferenceHelper
) : PasswordRepository {
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()
    /**
     * Like userId, the token is read on each access and falls back to an empty string when none is
     * stored.
     */
    private val appToken get() = preferenceHelper.getStoredAppToken().orEmpty()

    override suspend fun sendOTP(mobile: String): Login = withContext(Dispatchers.IO) {
        loginMapper.map(authApiService.sendOTP(mobile))
    }

    override suspend fun resendOTP(mobile: String, encData: String?): Login = withContext(Dispatchers.IO) {
        loginMapper.map(authApiService.resendOTP(mobile, encData))
    }

    /**
     * The repository keeps nothing from sendOTP or resendOTP. The caller must carry the encData it
     * holds, together with the mobile and the received OTP, into this call.
     */
    override suspend fun forgotPassword(mobile: String, otp: String, encData: String?, newPassword: String): Login =
        withContext(Dispatchers.IO) {
            loginMapper.map(authApiService.forgotPassword(mobile, otp, encData, newPassword))
        }

    override suspend fun changePassword(currentPassword: String, newPassword: String): Login = withContext(Dispatchers.IO) {
        loginMapper.map(authApiService.changePassword(userId, appToken, currentPassword, newPassword))
    }

    override suspend fun changeTPin(currentTPin: String, newTPin: String): Login = withContext(Dispatchers.IO) {
        loginMapper.map(authApiService.changeTPin(userId, appToken, currentTPin, newTPin))
    }

    /**
     * Takes no input and identifies the user only by the stored id and token.
     */
    override suspend fun forgotTPin(): Login = withContext(Dispatchers.IO) {
        loginMapper.map(authApiService.forgotTPin(userId, appToken))
    }
}
