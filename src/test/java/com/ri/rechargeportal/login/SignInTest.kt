/*
 * Checks password sign-in, quick sign-in and quick sign-up by calling their ViewModels against the
 * test server, with dependencies taken from Koin. Field errors are set synchronously, while server
 * answers are awaited through `uiState`. A new device gets an OTP step before the session is
 * stored, and a known device does not. The two OTP helpers read the `otps` table; since `otpOf`
 * uses `single`, each mobile may hold only one OTP row, which is what lets the resend check show
 * that a new OTP replaces the old one.
 */
package com.ri.rechargeportal.login

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.OTPVerificationActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickLoginActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickSignUpActivityViewModel
import com.ri.rechargeportal.domain.profile.repository.StateRepository
import com.ri.rechargeportal.presentation.login.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.ri.rechargeportal.stub.user
import org.junit.Test
import org.koin.core.component.get

/** The last OTP the stand-in server sent to [mobile], and one that is surely wrong. */
fun PortalTest.otpOf(mobile: String) = server.table("otps").single { it["mobile"] == mobile }["otp"] as String
/**
 * Returns "111111" unless that is the issued OTP, and then "222222", so the result never matches
 * the OTP on record.
 */
fun PortalTest.wrongOtpOf(mobile: String) = if (otpOf(mobile) == "111111") "222222" else "111111"

class SignInTest : PortalTest() {

    @Test
    fun passwordSignInChecksTheFieldsAsksAnOtpOnANewDeviceAndStoresTheSession() {
        // With this device id unknown to the server, a correct password still needs an OTP.
        preferenceHelper.storeDeviceId("device-1")
        val vm = LoginViewModel(get(), get(), get(), get())
        // Bad mobile and empty password are caught before any request, so no OTP row is created.
        vm.onLoginClick("98765", "", "")
        assertEquals(R.string.enter_valid_mobile_number, vm.uiState.value!!.mobileNumberErrorMessage)
        assertEquals(R.string.enter_password, vm.uiState.value!!.passwordErrorMessage)
        assertTrue(server.table("otps").isEmpty())

        vm.onLoginClick("9876543210", "Wrong@123", "")
        waitFor { vm.uiState.value!!.errorMessage != null }
        assertEquals("Invalid mobile number or password", vm.uiState.value!!.errorMessage)

        // The right password on a new device shows the OTP field and routes nowhere yet.
        vm.onLoginClick("9876543210", "Shop@1234", "")
        waitFor { vm.uiState.value!!.otpFieldVisible }
        assertNull(vm.uiState.value!!.route)
        // "12" fails the OTP format locally.
        vm.onLoginClick("9876543210", "Shop@1234", "12")
        assertEquals(R.string.enter_valid_otp, vm.uiState.value!!.otpErrorMessage)
        vm.onLoginClick("9876543210", "Shop@1234", wrongOtpOf("9876543210"))
        waitFor { vm.uiState.value!!.errorMessage != null }
        assertEquals("Invalid OTP", vm.uiState.value!!.errorMessage)
        // Until the OTP is accepted, nothing of the session is stored.
        assertEquals("", preferenceHelper.getStoredUserId())

        vm.onLoginClick("9876543210", "Shop@1234", otpOf("9876543210"))
        waitFor { vm.uiState.value!!.route == LoginViewModel.Route.Login }
        val user = server.user("1001")!!
        assertEquals("1001", preferenceHelper.getStoredUserId())
        // The stored token is the `at` value the server holds for user 1001.
        assertEquals(user["at"], preferenceHelper.getStoredAppToken())
        assertEquals(listOf("Distributor", "Sharma Mobile Point", "Verified", "No", "No"), listOf(preferenceHelper.getStoredUserType(),
            preferenceHelper.getStoredFirmName(), preferenceHelper.getStoredKYCStatus(),
            preferenceHelper.getStoredForcePasswordChangeStatus(), preferenceHelper.getStoredForcePinChangeStatus()))

        // The device is known now: the password alone signs in.
        val again = LoginViewModel(get(), get(), get(), get())
        // The second ViewModel uses the same stored device id, which the server now knows.
        again.onLoginClick("9876543210", "Shop@1234", "")
        waitFor { again.uiState.value!!.route == LoginViewModel.Route.Login }
        assertFalse(again.uiState.value!!.otpFieldVisible)
    }

    @Test
    fun quickSignInRoutesByAccountAndAQuickSignUpIsVerifiedByOtp() {
        val quick = QuickLoginActivityViewModel(get(), get(), get())
        // Five digits fail the mobile check before any request.
        quick.onGoClick("12345")
        assertEquals(R.string.enter_valid_mobile_number, quick.uiState.value!!.mobileNumberErrorMessage)
        quick.onGoClick("9876543210")
        waitFor { quick.uiState.value!!.route != null }
        // A known account with a password is routed to the password sign-in.
        assertEquals(QuickLoginActivityViewModel.Route.GO("Password"), quick.uiState.value!!.route)
        quick.onRouted()
        // A number with no account is routed to sign-up.
        quick.onGoClick("9000012345")
        waitFor { quick.uiState.value!!.route != null }
        assertEquals(QuickLoginActivityViewModel.Route.GO("Signup"), quick.uiState.value!!.route)
        quick.onRouted()

        runBlocking { get<StateRepository>().getStates() } // the state picker's list
        val signUp = QuickSignUpActivityViewModel(get(), get(), get())
        // Missing last name and "asha@" give errors; first name and state pass.
        signUp.onSignUpClick("9000012345", "Asha", "", "Rajasthan", "asha@", "2", "")
        assertEquals(listOf(null, R.string.enter_last_name, null, R.string.enter_valid_email),
            signUp.uiState.value!!.run { listOf(firstNameError, personNameError, stateError, emailError) })
        // "Atlantis" is not in the loaded states, so the state is refused even though the other
        // fields pass.
        signUp.onSignUpClick("9000012345", "Asha", "Verma", "Atlantis", "asha@verma.example", "99", "")
        assertEquals(R.string.select_state, signUp.uiState.value!!.stateError)
        // Valid fields with a referral code lead to an OTP step instead of a created account.
        signUp.onSignUpClick("9000012345", "Asha", "Verma", "Rajasthan", "asha@verma.example", "2", "RAVI1001")
        waitFor { signUp.uiState.value!!.route != null }
        val route = signUp.uiState.value!!.route as QuickSignUpActivityViewModel.Route.SignUp
        assertEquals("OTP", route.status)

        val verify = OTPVerificationActivityViewModel(get(), get(), get(), get())
        // The OTP check is sent with the encData the sign-up route carried.
        verify.onVerifyClick("9000012345", wrongOtpOf("9000012345"), route.encData)
        waitFor { verify.uiState.value!!.error != null }
        assertEquals("Invalid OTP", verify.uiState.value!!.error)
        verify.onVerifyClick("9000012345", otpOf("9000012345"), route.encData)
        waitFor { verify.uiState.value!!.route == OTPVerificationActivityViewModel.Route.Verify }
        val created = server.table("users").single { it["mobile"] == "9000012345" }
        // The account is created as a Customer with the state id and referral code given at
        // sign-up.
        assertEquals(listOf("Customer", "2", "RAVI1001"), listOf(created["ut"], created["state"], created["referredBy"]))
        // The stored session is the new customer's.
        assertEquals(created["userId"], preferenceHelper.getStoredUserId())

        // The customer has no password: quick sign-in sends an OTP, and a resend replaces it.
        quick.onGoClick("9000012345")
        // Without a password this account is routed to OTP rather than to password sign-in.
        waitFor { quick.uiState.value!!.route != null }
        assertEquals(QuickLoginActivityViewModel.Route.GO("OTP"), quick.uiState.value!!.route)
        val resend = OTPVerificationActivityViewModel(get(), get(), get(), get())
        // `single()` checks that exactly one OTP row exists before the resend.
        val firstEnc = server.table("otps").single()["enc"]
        resend.checkMobileNoForLogin("9000012345")
        waitFor { resend.uiState.value!!.encData != null }
        // The resend gives a new encData.
        assertNotEquals(firstEnc, resend.uiState.value!!.encData)
        // The OTP read back through `single` is still the only row, so it is the replacement, and
        // it verifies with the new encData.
        resend.onVerifyClick("9000012345", otpOf("9000012345"), resend.uiState.value!!.encData)
        waitFor { resend.uiState.value!!.route == OTPVerificationActivityViewModel.Route.Verify }
    }
}
