/*
 * Checks the entered mobile number and asks the quick login use case how that number signs in. The
 * answer becomes a one-shot GO route carrying the status. A recognised status also clears the
 * cached profile and stores the number before the route is emitted. Error and message are cleared
 * on every read of state. The field error stays until the text changes or a valid number is sent,
 * and the route stays until onRouted.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickLoginUseCase
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.presentation.login.mobileNumberError
import kotlinx.coroutines.launch

class QuickLoginActivityViewModel(
    private val quickLoginUseCase: GetQuickLoginUseCase,
    private val cacheProfileDetailsUseCase: CacheProfileDetailsUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val route: Route? = null,
        val error: String? = null,
        val message: String? = null,
        val mobileNumberErrorMessage: Int? = null
    )

    sealed class Route {
        /** status says how the number signs in: "Password", "OTP" (an OTP was sent) or "Signup". */
        data class GO(val status: String) : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** The current state with its one-shot messages cleared, so a dialog or toast shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(error = null, message = null)

    fun onGoClick(mobileNumber: String) {
        // A non-null result is a string resource id shown under the field, and then no call is
        // made.
        val error = mobileNumberError(mobileNumber)
        if (error != null) {
            _uiState.value = state.copy(mobileNumberErrorMessage = error)
            return
        }
        viewModelScope.launch {
            // A valid number clears any earlier field error before the call.
            _uiState.value = state.copy(loading = true, mobileNumberErrorMessage = null)
            try {
                val result = quickLoginUseCase.quickLogin(mobileNumber)
                // Any other status, failures included, is shown as an error and sets no route.
                if (result.status in listOf("Password", "OTP", "Signup")) {
                    // A sign-in for this number begins: drop any earlier user's cached profile.
                    cacheProfileDetailsUseCase.setCachedProfileDetails(null)
                    preferenceHelper.storeMobileNumber(mobileNumber)
                    // The status travels in the route so the screen can pick the next step. The
                    // message goes out with it once and is cleared on the next read of state.
                    _uiState.value = state.copy(loading = false, route = Route.GO(result.status), message = result.message)
                } else {
                    _uiState.value = state.copy(loading = false, error = result.message)
                }
            } catch (e: Throwable) {
                _uiState.value = state.copy(loading = false, error = e.message)
            }
        }
    }

    fun onMobileNumberTextChange() {
        _uiState.value = state.copy(mobileNumberErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = state.copy(route = null)
    }
}
