/*
 * Sends each sign-in route to AuthApiService and maps the answer through LoginMapper. Every public
 * method passes its request to call, which runs it on the IO dispatcher and maps the result, so a
 * new route needs only a lambda.
 */
package com.ri.rechargeportal.data.login.repository

import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.data.login.mapper.LoginMapper
import com.ri.rechargeportal.data.login.model.LoginResponse
import com.ri.rechargeportal.data.services.auth.AuthApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.repository.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginRepositoryImpl(
    private val authApiService: AuthApiService,
    private val loginMapper: LoginMapper,
    private val preferenceHelper: PreferenceHelper
) : LoginRepository {

    /**
     * The device id and FCM token are read from preferences at call time and sent with the
     * credentials.
     */
    override suspend fun login(mobile: String, password: String): Login = call {
        authApiService.login(mobile, password, preferenceHelper.getStoredDeviceId(), preferenceHelper.getStoredFcmToken())
    }

    override suspend fun verifyOTP(mobile: String, otp: String, encData: String?): Login = call {
        authApiService.verifyOTP(mobile, otp, encData, preferenceHelper.getStoredDeviceId(), preferenceHelper.getStoredFcmToken())
    }

    override suspend fun quickLogin(mobile: String): Login = call {
        // Only the device id is sent here, with no FCM token.
        authApiService.quickLogin(mobile, preferenceHelper.getStoredDeviceId())
    }

    override suspend fun quickSignUp(request: QuickSignUpRequest): Login = call {
        // The FCM token comes from the request instead of from preferences.
        with(request) { authApiService.quickSignUp(mobileNo, fcmToken, firstName, lastName, email, stateId, referralCode, whatsAppNo) }
    }

    private suspend fun call(request: suspend () -> LoginResponse): Login = withContext(Dispatchers.IO) {
        loginMapper.map(request())
    }
}
