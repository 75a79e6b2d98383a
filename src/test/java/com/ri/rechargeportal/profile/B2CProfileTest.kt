/*
 * Runs the customer-side KYC and personal-details view models against the test server after
 * signIn, then reads the stored user row and preferences to see what each action changed. The PAN
 * and Aadhaar actions go through after, which waits for the call's loading to end and acknowledges
 * the route so the next action starts clean. Aadhaar verification needs an OTP generated for that
 * same number, and the test reads the real OTP back from the server row. The editing tests show
 * that local checks block the update, that the full profile is sent, and that a failed load keeps
 * its error.
 */
package com.ri.rechargeportal.profile

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.EditProfilePersonalDetailsActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.KYCVerificationDetailsActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.KYCVerificationDetailsActivityViewModel.Route
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

/** The b2c screens' view models: KYC verification (PAN, Aadhaar OTP) and editing personal details. */
class B2CProfileTest : PortalTest() {
    /**
     * This is a getter, so each read looks the row up again and sees the server's latest values.
     */
    private val user get() = server.table("users").single { it["userId"] == "1001" }

    /**
     * The view model loads the user by itself, and waiting for that keeps actions from running
     * before the profile is there.
     */
    private fun kyc() = KYCVerificationDetailsActivityViewModel(get(), get(), get(), get())
        .also { vm -> waitFor { vm.userDetailsUiState.value?.user != null } }

    /** Waits for the call that [action] starts to end, then hands back the state. */
    private fun KYCVerificationDetailsActivityViewModel.after(action: KYCVerificationDetailsActivityViewModel.() -> Unit) =
        run {
            action()
            waitFor { uiState.value?.loading == false }
            // The state is read before onRouted is called, so the returned value still carries the
            // route the call set.
            uiState.value!!.also { onRouted() }
        }

    @Test
    fun panIsCheckedThenVerifiedAndRemembered() {
        signIn()
        val vm = kyc()
        // A nine-character PAN fails the local check, and the server row gets no pkyc.
        assertEquals(R.string.please_enter_valid_pan, vm.after { onPanVerifyClick("ABCDE1234") }.panNumberError)
        assertNull(user["pkyc"])

        val state = vm.after { onPanVerifyClick("ABCDE1234F") }
        assertEquals(Route.PanVerify("PAN ABCDE1234F verified for Ravi Sharma"), state.route)
        assertEquals(listOf("ABCDE1234F", "Yes"), listOf(user["panno"], user["pkyc"]))
        assertEquals("Yes", preferenceHelper.storedPKYCRef)
    }

    @Test
    fun aadhaarNeedsItsOwnOtpAndAWrongOneIsRefused() {
        signIn()
        val vm = kyc()
        // A four-digit number is refused before any OTP is asked for, and verifying before an OTP
        // exists is refused next.
        assertEquals(R.string.Please_enter_adhar_valid_number, vm.after { onGenerateOTPClick("1234") }.adhaarNumberError)
        assertEquals("Generate an OTP for this Aadhaar number first",
            vm.after { onAadhaarVerifyClick("123412341234", "123456") }.error)

        assertTrue(vm.after { onGenerateOTPClick("123412341234") }.route is Route.GenerateOTP)
        // The server keeps the generated OTP in the row's aotp field, so the test can use the real
        // one.
        val otp = user["aotp"] as String
        assertEquals(R.string.please_enter_valid_otp, vm.after { onAadhaarVerifyClick("123412341234", "12") }.otpError)
        // This picks a six-digit OTP that cannot equal the real one.
        val wrong = if (otp == "111111") "222222" else "111111"
        assertEquals("Invalid OTP", vm.after { onAadhaarVerifyClick("123412341234", wrong) }.error)
        // The right OTP with a different Aadhaar number is refused, so the OTP is tied to the
        // number it was generated for.
        assertEquals("Generate an OTP for this Aadhaar number first",
            vm.after { onAadhaarVerifyClick("999912341234", otp) }.error)
        // None of the failures above stored an AKYC flag.
        assertEquals("", preferenceHelper.storedAKYCRef)

        assertTrue(vm.after { onAadhaarVerifyClick("123412341234", otp) }.route is Route.AadhaarVerify)
        assertEquals(listOf("123412341234", "Yes"), listOf(user["ano"], user["akyc"]))
        assertEquals("Yes", preferenceHelper.storedAKYCRef)
    }

    @Test
    fun editedPersonalDetailsAreCheckedThenSentWithTheRestOfTheProfile() {
        signIn()
        val vm = EditProfilePersonalDetailsActivityViewModel(get(), get(), get())
        waitFor { vm.userDetailsUiState.value?.user != null && vm.uiState.value?.state != null }
        // Every field fails at once, including the missing profile image, and the server's email
        // stays as it was.
        vm.onSubmitClick("", "", "", null, "ravi@", "98765", "3020", null)
        with(vm.uiState.value!!) {
            assertEquals(listOf(R.string.please_enter_first_name, R.string.Please_enter_last_name, R.string.please_enter_valid_email,
                R.string.please_enter_valid_mobile, R.string.please_select_state, R.string.please_enter_valid_pin,
                R.string.please_select_profile_image),
                listOf(firstNameError, lastNameError, emailError, mobileNumberError, stateError, pinCodeError, profileImageError))
        }
        assertEquals("ravi@sharma.example", user["email"])

        vm.allErrorTextChange()
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(99)) }
        vm.onSubmitClick("Ravi", "Verma", "Delhi", "1", "ravi@verma.example", "9876500000", "110001", photo.path)
        waitFor { vm.uiState.value?.route != null }
        // pn holds the first and last names joined. The city stays Jaipur although Delhi was
        // submitted. The image URL ends in -99, the byte count of the photo written above.
        assertEquals(listOf("Ravi Verma", "Verma", "ravi@verma.example", "9876500000", "1", "110001", "Jaipur", System.getProperty("api.base.url") + "files/1001/fileProfileImage-99"),
            listOf("pn", "lname", "email", "mobile", "state", "pc", "city", "pi").map { user[it] })
    }

    @Test
    fun aFailedLoadOrUpdateIsReported() {
        // "9999" signs in as a user the server does not have, so loading the details fails.
        signIn("9999")
        val vm = EditProfilePersonalDetailsActivityViewModel(get(), get(), get())
        waitFor { vm.uiState.value?.loading == false }
        val loadError = vm.uiState.value?.error
        assertTrue(loadError != null)
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(9)) }
        vm.onSubmitClick("Ravi", "Verma", "Delhi", "1", "ravi@verma.example", "9876500000", "110001", photo.path)
        waitFor { vm.uiState.value?.loading == false }
        // After the submit, the error equals the load error and no route is set.
        assertEquals(loadError, vm.uiState.value?.error)
        assertNull(vm.uiState.value?.route)
    }
}
