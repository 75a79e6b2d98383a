/*
 * Checks a password change locally and then submits it, reporting through one UiState LiveData.
 * Failing checks set string resource ids on the three fields and stop before any request. A
 * passing form shows loading, calls the use case and ends in either a Submit route with the
 * server's message or an error message. Each update is built from state, so the one-shot messages
 * are cleared on every later update, including text-change and onRouted calls.
 */
package com.ri.rechargeportal.presentation.changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.password.usecase.GetChangePasswordUseCase
import com.ri.rechargeportal.presentation.forgotpassword.passwordError
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val changePasswordUseCase: GetChangePasswordUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val route: Route? = null,
        val currentPasswordErrorMessage: Int? = null,
        val newPasswordErrorMessage: Int? = null,
        val confirmPasswordErrorMessage: Int? = null,
        val errorMessage: String? = null,
        val responseMessage: String? = null
    )

    sealed class Route {
        object Submit : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** The current state with its one-shot messages cleared, so a dialog or toast shows once. */
    private val state get() = (_uiState.value ?: UiState()).copy(errorMessage = null, responseMessage = null)

    fun onSubmitClick(currentPassword: String, newPassword: String, confirmPassword: String) {
        // The current password is only required to be non-empty; passwordError applies to the new
        // one alone.
        val currentError = if (currentPassword.isEmpty()) R.string.enter_current_password else null
        // passwordError comes first, and the new password is compared with the current one only
        // when it returns null. So a new password that fails passwordError and also equals the
        // current one shows passwordError's resource, not new_password_same_as_current.
        val newError = passwordError(newPassword)
            ?: if (newPassword == currentPassword) R.string.new_password_same_as_current else null
        val confirmError = if (confirmPassword != newPassword) R.string.password_not_match else null
        if (currentError != null || newError != null || confirmError != null) {
            _uiState.value = state.copy(
                currentPasswordErrorMessage = currentError, newPasswordErrorMessage = newError,
                confirmPasswordErrorMessage = confirmError
            )
            return
        }
        viewModelScope.launch {
            _uiState.value = state.copy(loading = true, currentPasswordErrorMessage = null, newPasswordErrorMessage = null,
                confirmPasswordErrorMessage = null)
            try {
                val result = changePasswordUseCase.changePassword(currentPassword, newPassword)
                // Any status other than the exact "Success" keeps the user on the form, with the
                // server's message as an error.
                if (result.status == "Success") {
                    // A changed password ends a forced change.
                    preferenceHelper.storeForcePasswordChangeStatus("No")
                    _uiState.value = state.copy(loading = false, route = Route.Submit, responseMessage = result.message)
                } else {
                    _uiState.value = state.copy(loading = false, errorMessage = result.message)
                }
            } catch (e: Throwable) {
                _uiState.value = state.copy(loading = false, errorMessage = e.message)
            }
        }
    }

    fun onRouted() {
        _uiState.value = state.copy(route = null)
    }

    fun onCurrentPasswordTextChange() {
        _uiState.value = state.copy(currentPasswordErrorMessage = null)
    }

    fun onNewPasswordTextChange() {
        _uiState.value = state.copy(newPasswordErrorMessage = null)
    }

    fun onConfirmPasswordTextChange() {
        _uiState.value = state.copy(confirmPasswordErrorMessage = null)
    }
}
