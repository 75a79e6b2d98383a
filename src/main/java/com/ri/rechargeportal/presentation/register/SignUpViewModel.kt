/*
 * Checks the sign-up form and submits it. onSignUpClick works out every field error at once into
 * SignUpUiState, and any error stops it there. Otherwise a coroutine calls the sign-up use case
 * and reports through UiState. Success also stores the password flow flag and sets a route, which
 * the screen clears with onRouted. The per-field methods each clear one error while keeping the
 * others.
 */
package com.ri.rechargeportal.presentation.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.register.model.SignUpRequest
import com.ri.rechargeportal.domain.register.usecase.GetSignUpUseCase
import com.ri.rechargeportal.presentation.extensions.isValidEmail
import com.ri.rechargeportal.presentation.login.mobileNumberError
import kotlinx.coroutines.launch

class SignUpViewModel(
    private val signUpUseCase: GetSignUpUseCase,
    private val getCachedStatesUseCase: GetCachedStatesUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null
    )

    /**
     * Errors are string resource ids, with null meaning the field is fine. The route lives in the
     * same object, so clearing one error keeps a route that is still waiting.
     */
    data class SignUpUiState(
        val route: SignUpRoute? = null,
        val firstNameError: Int? = null,
        val personNameError: Int? = null,
        val emailError: Int? = null,
        val mobileNumberError: Int? = null,
        val whatsAppNumberError: Int? = null,
        val cityError: Int? = null,
        val stateError: Int? = null,
        val addressError: Int? = null,
        val pinCodeError: Int? = null
    )

    sealed class SignUpRoute {
        object SignUp : SignUpRoute()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _signUpUiState = MutableLiveData(SignUpUiState())
    val signUpUiState: LiveData<SignUpUiState> = _signUpUiState
    /**
     * Falls back to an empty state when the LiveData holds null, so the copy-based updates always
     * start from an object.
     */
    private val form get() = _signUpUiState.value ?: SignUpUiState()

    /**
     * Checks every field, then asks the server to create the account. The state must be one
     * picked from the state list.
     */
    fun onSignUpClick(request: SignUpRequest, stateName: String) {
        // A fresh object also drops any earlier route together with the old errors.
        val errors = SignUpUiState(
            firstNameError = if (request.firstName.isEmpty()) R.string.enter_firm_name else null,
            personNameError = if (request.personName.isEmpty()) R.string.enter_person_name else null,
            emailError = if (!request.email.isValidEmail()) R.string.enter_valid_email else null,
            mobileNumberError = mobileNumberError(request.mobileNumber),
            whatsAppNumberError = mobileNumberError(request.whatsAppNumber),
            cityError = if (request.city.isEmpty()) R.string.enter_city else null,
            stateError = if (stateName.isEmpty() || getCachedStatesUseCase.getStates().none { it.id == request.state })
                R.string.select_state else null,
            addressError = if (request.address.isEmpty()) R.string.enter_address else null,
            pinCodeError = if (request.postCode.length != 6 || !request.postCode.all { it.isDigit() }) R.string.enter_valid_pin_code else null
        )
        // A default instance has every error null and no route, so a single set error makes the
        // two differ.
        if (errors != SignUpUiState()) {
            _signUpUiState.value = errors
            return
        }
        viewModelScope.launch {
            // Replaces any earlier message or error with the loading state.
            _uiState.value = UiState(loading = true)
            try {
                val response = signUpUseCase.signup(request)
                if (response.status == "Success") {
                    // The new account signs in with the password the server sends, so the next
                    // start opens the password sign-in.
                    preferenceHelper.storeQuickSignUpFlowRef("PasswordFlow")
                    _uiState.value = UiState(message = response.message)
                    // Keeps the current field errors, all null after a passing check, and adds the
                    // route.
                    _signUpUiState.value = form.copy(route = SignUpRoute.SignUp)
                } else {
                    _uiState.value = UiState(error = response.message)
                }
            } catch (e: Throwable) {
                // Throwable is caught, so errors as well as exceptions end loading and show their
                // message.
                _uiState.value = UiState(error = e.message)
            }
        }
    }

    fun onRouted() {
        // Clears only the route, so errors on screen survive the navigation.
        _signUpUiState.value = form.copy(route = null)
    }

    fun onFirstNameErrorStateChange() = clear { copy(firstNameError = null) }
    fun onPersonalNameErrorStateChange() = clear { copy(personNameError = null) }
    fun onMobileNumberErrorStateChange() = clear { copy(mobileNumberError = null) }
    fun onWhatsAppNumberErrorStateChange() = clear { copy(whatsAppNumberError = null) }
    fun onEmailErrorStateChange() = clear { copy(emailError = null) }
    fun onAddressErrorStateChange() = clear { copy(addressError = null) }
    fun onCityErrorStateChange() = clear { copy(cityError = null) }
    fun onStateErrorStateChange() = clear { copy(stateError = null) }
    fun onPinCodeErrorStateChange() = clear { copy(pinCodeError = null) }

    /**
     * Applies the change to the current form, keeping the route and every other error.
     */
    private fun clear(change: SignUpUiState.() -> SignUpUiState) {
        _signUpUiState.value = form.change()
    }
}
