/*
 * Retrofit declarations for sign-up, login, OTP and credential changes, all form-encoded POSTs.
 * Except signup, each answers a LoginResponse whose status tells the caller the next step. The enc
 * from an "OTP" answer is sent back with verifyOTP, resendOTP and forgotPassword. Password and
 * T-PIN changes need the user id and the app token.
 */
package com.ri.rechargeportal.data.services.auth

import com.ri.rechargeportal.data.login.model.LoginResponse
import com.ri.rechargeportal.data.register.model.SignUpResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApiService {
    /**
     * Field keys are the ones the profile update form uses for the same values.
     */
    @FormUrlEncoded
    @POST("api/SignUp")
    suspend fun signup(
        @Field("fn") firstName: String,
        @Field("pn") personName: String,
        @Field("email") email: String,
        @Field("tmbl") mobile: String,
        @Field("city") city: String,
        @Field("state") state: String?,
        @Field("adrs") address: String,
        @Field("pc") pinCode: String
    ): SignUpResponse

    /** Answers "Success" with the user, "OTP" (with enc) when the device needs an OTP first, or "Error". */
    @FormUrlEncoded
    @POST("api/Login")
    suspend fun login(
        @Field("mobile") mobile: String,
        @Field("pwd") password: String,
        @Field("did") deviceId: String?,
        @Field("fcm") fcmToken: String?
    ): LoginResponse

    /**
     * Sends the same device id and FCM token as login, plus the OTP and the enc from the "OTP"
     * answer.
     */
    @FormUrlEncoded
    @POST("api/VerifyOTP")
    suspend fun verifyOTP(
        @Field("mobile") mobile: String,
        @Field("otp") otp: String,
        @Field("enc") encData: String?,
        @Field("did") deviceId: String?,
        @Field("fcm") fcmToken: String?
    ): LoginResponse

    /** Answers "Password", "OTP" (OTP sent, with enc) or "Signup" by how the number may sign in. */
    @FormUrlEncoded
    @POST("api/QuickLogin")
    suspend fun quickLogin(@Field("mobile") mobile: String, @Field("did") deviceId: String?): LoginResponse

    /**
     * Every field is nullable, and Retrofit leaves null ones out of the form; the mobile goes
     * under tmbl, as in signup.
     */
    @FormUrlEncoded
    @POST("api/QuickSignUp")
    suspend fun quickSignUp(
        @Field("tmbl") mobile: String?,
        @Field("fcm") fcmToken: String?,
        @Field("fsn") firstName: String?,
        @Field("ln") lastName: String?,
        @Field("email") email: String?,
        @Field("state") stateId: String?,
        @Field("ref") referralCode: String?,
        @Field("wano") whatsAppNo: String?
    ): LoginResponse

    /**
     * Unlike resendOTP, this sends no enc.
     */
    @FormUrlEncoded
    @POST("api/SendOTP")
    suspend fun sendOTP(@Field("mobile") mobile: String): LoginResponse

    /**
     * Sends back the enc of the OTP being resent.
     */
    @FormUrlEncoded
    @POST("api/ResendOTP")
    suspend fun resendOTP(@Field("mobile") mobile: String, @Field("enc") encData: String?): LoginResponse

    /**
     * Resets the password with an OTP and its enc, and needs no user id or app token.
     */
    @FormUrlEncoded
    @POST("api/ForgotPassword")
    suspend fun forgotPassword(
        @Field("mobile") mobile: String,
        @Field("otp") otp: String,
        @Field("enc") encData: String?,
        @Field("npwd") newPassword: String
    ): LoginResponse

    /**
     * The current password has to be sent along with the new one.
     */
    @FormUrlEncoded
    @POST("api/ChangePassword")
    suspend fun changePassword(
        @Field("uid") userId: String,
        @Field("at") appToken: String,
        @Field("opwd") currentPassword: String,
        @Field("npwd") newPassword: String
    ): LoginResponse

    /**
     * The old T-PIN goes as otpin and the new one as ntpin.
     */
    @FormUrlEncoded
    @POST("api/ChangeTPin")
    suspend fun changeTPin(
        @Field("uid") userId: String,
        @Field("at") appToken: String,
        @Field("otpin") currentTPin: String,
        @Field("ntpin") newTPin: String
    ): LoginResponse

    /** The server makes a new T-PIN and sends it to the user's mobile number. */
    @FormUrlEncoded
    @POST("api/ForgotTPin")
    suspend fun forgotTPin(@Field("uid") userId: String, @Field("at") appToken: String): LoginResponse
}
