/*
 * Validates and submits a T-PIN change, or asks for a forgotten T-PIN, and shows the outcome
 * through one UiState LiveData. Local checks run first; if any fails, they set per-field error
 * resources and contact no server. A network result becomes either a one-shot responseMessage with
 * a Submit route or a one-shot errorMessage. Every update starts from state, so those messages
 * never carry over into the next update. The screen clears field errors through the text-change
 * methods and the route through onRouted.
 */
package com.ri.rechargeportal.presentation.changeTpin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.password.usecase.GetChangeTPinUseCase
import com.ri.rechargeportal.domain.password.usecase.GetForgotTPinUseCase
import kotlinx.coroutines.launch

class ChangeTPinViewModel(
    private val changeTPinUseCase: GetChangeTPinUseCase,
    private val forgotTPinUseCase: GetForgotTPinUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val route: Route? = null,
        val currentTPinErrorMessage: Int? = null,
        val newTPinErrorMessage: Int? = null,
        val confirmTPinErrorMessage: Int? = null,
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

    /** A T-PIN is exactly 4 digits. */
    private fun String.isTPin() = length == 4 && all { it.isDigit() }

    fun onSubmitClick(currentTPin: String, newTPin: String, confirmTPin: String) {
        // All three checks run before any result is set, so every field shows its own error at
        // once. For example, current "12a4", new "5678" and confirm "5679" give enter_valid_tpin
        // on the first field and tpin_not_match on the third.
        val currentError = if (!currentTPin.isTPin()) R.string.enter_valid_tpin else null
        val newError = when {
            !newTPin.isTPin() -> R.string.enter_valid_tpin
            newTPin == currentTPin -> R.string.new_tpin_same_as_current
            else -> null
        }
        // Compared with the new T-PIN as typed, even when that is invalid: new "12" and confirm
        // "12" give no confirm error, only the new field's.
        val confirmError = if (confirmTPin != newTPin) R.string.tpin_not_match else null
        if (currentError != null || newError != null || confirmError != null) {
            _uiState.value = state.copy(
                currentTPinErrorMessage = currentError, newTPinErrorMessage = newError, confirmTPinErrorMessage = confirmError
            )
            return
        }
        viewModelScope.launch {
            // Field errors are cleared as the request starts.
            _uiState.value = state.copy(loading = true, currentTPinErrorMessage = null, newTPinErrorMessage = null,
                confirmTPinErrorMessage = null)
            try {
                val result = changeTPinUseCase.changeTPin(currentTPin, newTPin)
                // Only the exact status "Success" counts; any other status shows the server's
                // message as an error.
                if (result.status == "Success") {
                    // A changed T-PIN ends a forced change.
                    preferenceHelper.storeForcePinChangeStatus("No")
                    _uiState.value = state.copy(loading = false, route = Route.Submit, responseMessage = result.message)
                } else {
                    _uiState.value = state.copy(loading = false, errorMessage = result.message)
                }
            } catch (e: Throwable) {
                _uiState.value = state.copy(loading = false, errorMessage = e.message)
            }
        }
    }

    /** Asks the server for a new T-PIN, which it sends to the user's mobile number. */
    fun onForgotClick() {
        viewModelScope.launch {
            _uiState.value = state.copy(loading = true, currentTPinErrorMessage = null, newTPinErrorMessage = null,
                confirmTPinErrorMessage = null)
            try {
                val result = forgotTPinUseCase.forgotTPin()
                // Unlike a change, a successful request sets no route, so the screen stays open.
                _uiState.value = if (result.status == "Success") state.copy(loading = false, responseMessage = result.message)
                else state.copy(loading = false, errorMessage = result.message)
            } catch (e: Throwable) {
                _uiState.value = state.copy(loading = false, errorMessage = e.message)
            }
        }
    }

    fun onRouted() {
        _uiState.value = state.copy(route = null)
    }

    fun onCurrentTPinTextChange() {
        _uiState.value = state.copy(currentTPinErrorMessage = null)
    }

    fun onNewTPinTextChange() {
        _uiState.value = state.copy(newTPinErrorMessage = null)
    }

    fun onConfirmTPinTextChange() {
        _uiState.value = state.copy(confirmTPinErrorMessage = null)
    }
}
