/*
 * Drives sign-up through the state picker's and the sign-up form's view models against the test
 * server, then reads the results from its users table and the stored preferences. The picker's
 * state list is loaded first. A bad submission shows that the local checks stop the server call. A
 * good one creates the account once, and repeating it with the same mobile number is refused. The
 * second test points the API at an unreachable address to exercise the picker's failure path.
 */
package com.ri.rechargeportal.login

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.register.model.SignUpRequest
import com.ri.rechargeportal.presentation.register.SignUpViewModel
import com.ri.rechargeportal.presentation.register.dialog.RegisterStateDialogViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class SignUpTest : PortalTest() {
    private val request = SignUpRequest("Gupta Telecom", "Anil Gupta", "9000011111", "9000011111", "anil@gupta.example",
        "5 Station Road", "Kolkata", "4", "700001", "")

    @Test
    fun signUpChecksTheFieldsAndThePickedStateThenCreatesTheAccountOnce() {
        val states = RegisterStateDialogViewModel(get())
        waitFor { states.uiState.value!!.states != null }
        assertEquals("West Bengal", states.uiState.value!!.states!!.last().name)

        val vm = SignUpViewModel(get(), get(), get())
        // Every checked field is broken at once: an empty first name, an email with no domain, a
        // five-digit WhatsApp number, a four-digit PIN and no state, so every error shows up in
        // one state.
        vm.onSignUpClick(request.copy(firstName = "", email = "anil@", whatsAppNumber = "90000", postCode = "7000", state = null), "")
        // Comparing the whole state also shows that a failed check sets nothing else, such as a
        // route.
        assertEquals(SignUpViewModel.SignUpUiState(firstNameError = R.string.enter_firm_name, emailError = R.string.enter_valid_email,
            whatsAppNumberError = R.string.enter_valid_mobile_number, stateError = R.string.select_state,
            pinCodeError = R.string.enter_valid_pin_code), vm.signUpUiState.value)
        assertTrue(server.table("users").none { it["mobile"] == "9000011111" })

        vm.onSignUpClick(request, "West Bengal")
        waitFor { vm.signUpUiState.value!!.route != null }
        // A good sign-up stores PasswordFlow as the next flow, and the route set above is what the
        // wait keys on.
        assertEquals("PasswordFlow", preferenceHelper.getStoredQuickSignUpFlowRef())
        val created = server.table("users").single { it["mobile"] == "9000011111" }
        assertEquals("Yes", created["fpc"])
        // The form's firstName is stored as firm and its name field as pn, and the request's state
        // id "4" is stored rather than the picked state name.
        assertEquals(listOf("Gupta Telecom", "Anil Gupta", "anil@gupta.example", "Kolkata", "4", "5 Station Road", "700001"),
            listOf("firm", "pn", "email", "city", "state", "adrs", "pc").map { created[it] })

        vm.onSignUpClick(request, "West Bengal")
        waitFor { vm.uiState.value!!.error != null }
        assertEquals("Mobile number 9000011111 is already registered", vm.uiState.value!!.error)
    }

    @Test
    fun theStatePickerShowsAFailedCallAsAnError() {
        // Nothing listens on port 1, so the call fails, yet the picker still sets an empty list,
        // which is what the wait below detects.
        System.setProperty("api.base.url", "http://127.0.0.1:1/")
        val states = RegisterStateDialogViewModel(get())
        waitFor { states.uiState.value!!.states != null }
        assertEquals(emptyList<Any>(), states.uiState.value!!.states)
        assertTrue(states.uiState.value!!.error != null)
    }
}
