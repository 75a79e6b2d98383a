/*
 * Checks forgot password, change password and change T-PIN by calling their ViewModels directly,
 * with dependencies taken from Koin, and reading `uiState` and the test server's users and SMS
 * table. Field rules are checked synchronously right after each click. Server answers are awaited
 * through `errorMessage`, `responseMessage` or `route`, and `onRouted` clears a route so the next
 * wait sees a new one. The change test first stores a signed-in session for user 1001 whose
 * forced-change flags are set, then checks that each successful change clears only its own flag.
 */
package com.ri.rechargeportal.login

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.login.usecase.GetLoginUseCase
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinViewModel
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordViewModel
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordViewModel
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordViewModel.Route
import com.ri.rechargeportal.presentation.login.storeSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.ri.rechargeportal.stub.user
import org.junit.Test
import org.koin.core.component.get

class PasswordsTest : PortalTest() {

    @Test
    fun forgotPasswordSendsAnOtpAndSetsTheNewPasswordWithIt() {
        val vm = ForgotPasswordViewModel(get(), get(), get())
        // A number the server does not know gives an error and keeps the OTP field hidden.
        vm.onSendOTPClick("9000000000")
        waitFor { vm.uiState.value!!.errorMessage != null }
        assertFalse(vm.uiState.value!!.otpFieldVisible)

        vm.onSendOTPClick("9876543210")
        waitFor { vm.uiState.value!!.route == Route.SendOTP }
        assertTrue(vm.uiState.value!!.otpFieldVisible)
        // Clearing the route lets the resend's route be told apart from the send's.
        vm.onRouted()
        vm.onResendOTPClick()
        waitFor { vm.uiState.value!!.route == Route.ReSend }
        // Two SMS to that number: the first send and the resend.
        assertEquals(2, server.table("sms").count { it["mobile"] == "9876543210" })
        vm.onRouted()

        // All three fields are wrong at once, so each error is set in the same call without any
        // server request.
        vm.onSubmitClick("12", "abc", "abd")
        assertEquals(listOf(R.string.enter_valid_otp, R.string.password_min_length, R.string.password_not_match),
            vm.uiState.value!!.run { listOf(otpErrorMessage, newPasswordErrorMessage, confirmPasswordErrorMessage) })
        // The helper gives an OTP that surely differs from the one issued, so the server rejects
        // it.
        vm.onSubmitClick(wrongOtpOf("9876543210"), "Fresh@123", "Fresh@123")
        waitFor { vm.uiState.value!!.errorMessage != null }
        assertEquals("Invalid OTP", vm.uiState.value!!.errorMessage)
        vm.onSubmitClick(otpOf("9876543210"), "Fresh@123", "Fresh@123")
        waitFor { vm.uiState.value!!.route == Route.Submit }
        // The server now holds the new password for user 1001.
        assertEquals("Fresh@123", server.user("1001")!!["password"])
    }

    @Test
    fun passwordAndTPinChangesNeedTheCurrentOnesAndEndTheForcedChange() {
        // Listing the stored device id among the user's devices lets the password alone sign in,
        // so the login below needs no OTP; both "Yes" flags start a forced change.
        server.user("1001")!!.putAll(mapOf("devices" to listOf("device-1"), "fpc" to "Yes", "fpinc" to "Yes"))
        preferenceHelper.storeDeviceId("device-1")
        // The login use case is called directly and its user stored as the session, so the
        // ViewModels below act as user 1001.
        preferenceHelper.storeSession(runBlocking { get<GetLoginUseCase>().login("9876543210", "Shop@1234") }.user!!)
        assertEquals("Yes", preferenceHelper.getStoredForcePasswordChangeStatus())

        val password = ChangePasswordViewModel(get(), get())
        // The missing current password and the mismatched confirmation are reported, while the new
        // password alone passes.
        password.onSubmitClick("", "Shop@1234", "Shop@12")
        assertEquals(listOf(R.string.enter_current_password, null, R.string.password_not_match),
            password.uiState.value!!.run { listOf(currentPasswordErrorMessage, newPasswordErrorMessage, confirmPasswordErrorMessage) })
        // A new password equal to the current one is refused before anything is sent.
        password.onSubmitClick("Shop@1234", "Shop@1234", "Shop@1234")
        assertEquals(R.string.new_password_same_as_current, password.uiState.value!!.newPasswordErrorMessage)
        password.onSubmitClick("Wrong@123", "Fresh@123", "Fresh@123")
        waitFor { password.uiState.value!!.errorMessage != null }
        assertEquals("The current password is wrong", password.uiState.value!!.errorMessage)
        password.onSubmitClick("Shop@1234", "Fresh@123", "Fresh@123")
        waitFor { password.uiState.value!!.route == ChangePasswordViewModel.Route.Submit }
        assertEquals("Fresh@123", server.user("1001")!!["password"])
        // Changing the password clears only the password flag; the T-PIN flag stays set until the
        // T-PIN changes.
        assertEquals("No", preferenceHelper.getStoredForcePasswordChangeStatus())
        assertEquals("Yes", preferenceHelper.getStoredForcePinChangeStatus())

        val tPin = ChangeTPinViewModel(get(), get(), get())
        // "12a4" fails the T-PIN format while the current T-PIN passes, and the confirmation does
        // not match.
        tPin.onSubmitClick("1234", "12a4", "1234")
        assertEquals(listOf(null, R.string.enter_valid_tpin, R.string.tpin_not_match),
            tPin.uiState.value!!.run { listOf(currentTPinErrorMessage, newTPinErrorMessage, confirmTPinErrorMessage) })
        // A wrong current T-PIN is refused by the server rather than by the field rules.
        tPin.onSubmitClick("9999", "4321", "4321")
        waitFor { tPin.uiState.value!!.errorMessage != null }
        tPin.onSubmitClick("1234", "4321", "4321")
        waitFor { tPin.uiState.value!!.route == ChangeTPinViewModel.Route.Submit }
        assertEquals("4321", server.user("1001")!!["tpin"])
        assertEquals("No", preferenceHelper.getStoredForcePinChangeStatus())
        // Clears the submit route so the forgot requests below start from no route.
        tPin.onRouted()

        // Forgot T-PIN sets a new T-PIN on the server and texts it to the user.
        tPin.onForgotClick()
        waitFor { tPin.uiState.value!!.responseMessage != null }
        val newTPin = server.user("1001")!!["tpin"] as String
        assertEquals("Your new T-PIN is $newTPin", server.table("sms").last()["text"])
        // A session whose token the server no longer knows is refused.
        preferenceHelper.storeAppToken("stale")
        // With the token replaced, the same request is refused as an expired session.
        tPin.onForgotClick()
        waitFor { tPin.uiState.value!!.errorMessage != null }
        assertEquals("Session expired, sign in again", tPin.uiState.value!!.errorMessage)
        // The refused request leaves the T-PIN sent earlier in place.
        assertEquals(newTPin, server.user("1001")!!["tpin"])
    }
}
