/*
 * Feeds the recharge status screen through two LiveData: uiState carries only errors, while
 * detailsUiState carries the latest status, service type, cashback and detail rows.
 * startPollingRechargeStatus runs one coroutine in viewModelScope, so polling also ends when the
 * ViewModel is cleared.
 */
package com.ri.rechargeportal.presentation.recharge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.recharge.model.DetailsData
import com.ri.rechargeportal.domain.recharge.usecase.GetRechargeDetailsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reads a recharge's status and details every [POLL_INTERVAL_MS] while it is "Pending", at most
 * [MAX_POLLS] times. A failed read or an error answer stops the polling.
 */
class MobileRechargeStatusActivityViewModel(
    private val rechargeDetailsUseCase: GetRechargeDetailsUseCase
) : ViewModel() {

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _detailsUiState = MutableLiveData(DetailsUiState())
    val detailsUiState: LiveData<DetailsUiState> = _detailsUiState

    /**
     * Holds the running poll so that a new start can cancel it, leaving one loop that writes
     * state.
     */
    private var pollingJob: Job? = null

    fun startPollingRechargeStatus(rechargeId: String?) {
        // A null or empty id ends here with an error and no request.
        if (rechargeId.isNullOrEmpty()) {
            _uiState.value = UiState(error = "Recharge ID not found")
            return
        }
        // Cancelling first makes a second call start the count again from zero instead of running
        // two loops that both write state.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // With 20 reads and a 3000 ms pause after each one that is still Pending, a recharge
            // that stays Pending is polled for about 60 seconds. The loop then ends quietly, with
            // the last Pending details still shown.
            repeat(MAX_POLLS) {
                try {
                    val response = rechargeDetailsUseCase.getRechargeDetails(rechargeId)
                    // Any status other than "Success" stops polling and leaves the last details in
                    // place.
                    if (response.status != "Success") {
                        _uiState.value = UiState(error = response.message)
                        return@launch
                    }
                    _detailsUiState.value = DetailsUiState(
                        rechargeStatus = response.rechargeStatus,
                        serviceType = response.serviceType,
                        cashback = response.cashback,
                        detailsList = response.details
                    )
                    // A final status, or a null one, ends the loop once its details have been
                    // published.
                    if (response.rechargeStatus != "Pending") return@launch
                } catch (e: Exception) {
                    _uiState.value = UiState(error = e.message)
                    return@launch
                }
                // The delay sits outside the try, so a cancel during the pause ends the coroutine
                // without reaching the catch.
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    data class UiState(val error: String? = null)

    data class DetailsUiState(
        val rechargeStatus: String? = null,
        val serviceType: String? = null,
        val cashback: String? = null,
        val detailsList: List<DetailsData>? = null
    )

    companion object {
        const val POLL_INTERVAL_MS = 3000L
        const val MAX_POLLS = 20
    }
}
