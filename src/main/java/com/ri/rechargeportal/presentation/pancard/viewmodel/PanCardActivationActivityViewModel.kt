/*
 * Holds the activation screen's UI state and runs the activation request. activate() publishes a
 * loading state, calls the use case, then publishes either a success with a message and the
 * dashboard route, or an error. The screen calls onRouted() once it has acted on the route.
 */
package com.ri.rechargeportal.presentation.pancard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.pancard.usecase.GetPancardActivationUseCase
import kotlinx.coroutines.launch

class PanCardActivationActivityViewModel(
    private val pancardActivationUseCase: GetPancardActivationUseCase,
    private val preferenceHelper: PreferenceHelper
): ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val message: String? = null,
        val error: String? = null,
        val route: Route? = null,
    )

    sealed class Route {
        object DashboardActivity: Route()
    }

    /**
     * Starts from the default UiState, so value is never null and each copy call takes effect.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    fun activate() {
        viewModelScope.launch {
            try {
                // route is left as it is; it is null again once the screen has called onRouted
                // after an earlier success.
                _uiState.value = _uiState.value?.copy(loading = true, message = null, error = null)
                val response = pancardActivationUseCase.panCardServiceActivate()
                // Only an exact, case-sensitive "Success" status counts; any other status is
                // reported as an error using the response message.
                if(response.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, message = response.message, error = null, route = Route.DashboardActivity)
                    // The stored service-list fetch time is reset only on success, so a failed
                    // activation leaves it as it was.
                    preferenceHelper.resetServiceListFetchTimeOnly()
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, message = null, error = response.message)
                }

            } catch (error: Exception) {
                // Any exception from the use case ends loading and exposes its message as the
                // error.
                _uiState.value = _uiState.value?.copy(loading = false, message = null, error = error.message)
            }
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
