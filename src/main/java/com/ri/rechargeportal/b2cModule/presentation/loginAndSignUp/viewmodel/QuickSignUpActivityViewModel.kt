/*
 * Validates the quick sign-up form, sends a QuickSignUpRequest through the use case and, when the
 * server answers "OTP", emits a SignUp route with the encData needed for verification. Field
 * errors are string resource ids, all set together in one state, and any of them blocks the call.
 * The state check reads the cached state list, so a typed name without a matching picked id fails.
 * Route stays set until onRouted.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.domain.model.QuickSignUpRequest
import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickSignUpUseCase
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.presentation.extensions.isValidEmail
import kotlinx.coroutines.launch

class QuickSignUpActivityViewModel(
    private val quickSignUpUseCase: GetQuickSignUpUseCase,
    private val getCachedStatesUseCase: GetCachedStatesUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val firstNameError: Int? = null,
        val personNameError: Int? = null,
        val stateError: Int? = null,
        val emailError: Int? = null
    )

    sealed class Route {
        /** status "OTP": the server sent an OTP; encData identifies it. */
        data class SignUp(val status: String, val encData: String?) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** The current state with its error cleared, so the error dialog shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(error = null)

    /**
     * Checks the fields; the state must be one picked from the state list. The server keeps the
     * details and sends an OTP, which creates the account once verified.
     */
    fun onSignUpClick(
        mobileNo: String?, firstName: String, personName: String, personState: String,
        email: String, stateId: String?, referralCode: String
    ) {
        // Built from the defaults so that comparing it with an empty UiState tells whether any
        // field failed. For example, only a bad email gives an emailError and nulls everywhere
        // else.
        val errors = UiState(
            firstNameError = if (firstName.isEmpty()) R.string.enter_first_name else null,
            personNameError = if (personName.isEmpty()) R.string.enter_last_name else null,
            stateError = if (personState.isEmpty() || getCachedStatesUseCase.getStates().none { it.id == stateId })
                R.string.select_state else null,
            emailError = if (!email.isValidEmail()) R.string.enter_valid_email else null
        )
        if (errors != UiState()) {
            // Replacing the whole state also drops loading, route and error, and nothing is sent.
            _uiState.value = errors
            return
        }
        viewModelScope.launch {
            // All fields passed, so every field error is cleared as the call starts.
            _uiState.value = state.copy(loading = true, firstNameError = null, personNameError = null, stateError = null, emailError = null)
            try {
                val result = quickSignUpUseCase.quickSignUp(
                    QuickSignUpRequest(
                        mobileNo, preferenceHelper.getStoredFcmToken(), firstName, personName, email,
                        stateId, referralCode, mobileNo
                    )
                )
                // Only status "OTP" moves on, carrying encData for the verification screen. Any
                // other status shows the server message.
                _uiState.value = if (result.status == "OTP") state.copy(loading = false, route = Route.SignUp(result.status, result.encData))
                else state.copy(loading = false, error = result.message)
            } catch (e: Throwable) {
                _uiState.value = state.copy(loading = false, error = e.message)
            }
        }
    }

    fun allErrorTextChange() {
        // Drops every field error and the error dialog text, and keeps loading and route.
        _uiState.value = state.copy(firstNameError = null, personNameError = null, stateError = null, emailError = null)
    }

    fun onRouted() {
        _uiState.value = state.copy(route = null)
    }
}
