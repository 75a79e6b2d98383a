/*
 * Runs the cash deposit activation request through launchServiceCall and publishes everything the
 * screen needs in one UiState LiveData. The call's reporter sets the loading flag and error, and a
 * success adds a message and a route to the dashboard. The screen must call onRouted once it has
 * navigated.
 */
package com.ri.rechargeportal.presentation.cashDeposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositActivationUseCase
import com.ri.rechargeportal.presentation.banking.launchServiceCall

/**
 * The service's activation request. On success the dashboard fetches its service list again,
 * which then carries the new status.
 */
class CashDepositServiceActivationActivityViewModel(
    private val activationUseCase: GetCashDepositActivationUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val message: String? = null,
        val error: String? = null,
        val route: Route? = null,
    )

    sealed class Route {
        object DashboardActivity : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState>
        get() = _uiState

    fun cashDepositActivate(type: String?) {
        // The old message and error are cleared first, so a repeated tap does not show the
        // previous outcome again.
        _uiState.value = _uiState.value?.copy(message = null, error = null)
        launchServiceCall({ loading, error -> _uiState.value = _uiState.value?.copy(loading = loading, error = error) },
            { activationUseCase.cashDepositActivate(type) }) {
            preferenceHelper.resetServiceListFetchTimeOnly()
            _uiState.value = _uiState.value?.copy(message = it.message, route = Route.DashboardActivity)
        }
    }

    /**
     * Clears the route so that a re-delivered state, for example after rotation, does not navigate
     * twice.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
