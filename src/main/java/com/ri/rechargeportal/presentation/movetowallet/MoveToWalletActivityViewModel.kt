/*
 * Loads the exchange settings once, when the view model is created, and publishes them in two
 * places: the whole settings in exchangeSettingsData and just the type names in
 * uiState.exchangeTypes. onExchangeClick validates amount, T-PIN and type locally, sets the
 * Exchange route, then posts the exchange. The result comes back as message or error. Field errors
 * stay until onAllErrorStateChange clears them.
 */
package com.ri.rechargeportal.presentation.movetowallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettingsData
import com.ri.rechargeportal.domain.moveToWallet.usecase.GetExchangeSettingsUseCase
import com.ri.rechargeportal.domain.moveToWallet.usecase.GetMoveToWalletUseCase
import kotlinx.coroutines.launch

/**
 * Exchange between the user's wallets: the allowed exchange types with their charges and bonus
 * (loaded once), and the exchange itself with the T-PIN.
 */
class MoveToWalletActivityViewModel(
    private val getExchangeSettingsUseCase: GetExchangeSettingsUseCase,
    private val getMoveToWalletUseCase: GetMoveToWalletUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val exchangeTypes: List<String>? = null,
        val amountErrorMessage: Int? = null,
        val pinErrorMessage: Int? = null,
        val typeErrorMessage: Int? = null
    )

    sealed class Route {
        object Exchange : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Has no value until the settings load with status "Success" and non-null data. On any other
     * result it stays empty and error is set instead.
     */
    private val _exchangeSettingsData = MutableLiveData<ExchangeSettingsData>()
    val exchangeSettingsData: LiveData<ExchangeSettingsData> = _exchangeSettingsData

    init {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true)
            runCatching { getExchangeSettingsUseCase.getExchangeSettings() }
                .onSuccess { settings ->
                    _uiState.value = if (settings.status == "Success" && settings.data != null) {
                        _exchangeSettingsData.value = settings.data
                        _uiState.value?.copy(loading = false, exchangeTypes = settings.data.exchangeTypes)
                    } else _uiState.value?.copy(loading = false, error = settings.message)
                }
                .onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    fun onExchangeClick(amount: String, tPin: String, exchangeType: String?) {
        // Examples: an amount of "0" or "-5" fails and "10" passes. The T-PIN must be exactly four
        // digits. A null exchangeType means no type was chosen.
        val state = _uiState.value?.copy(
            error = null, message = null,
            amountErrorMessage = if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) R.string.please_enter_valid_amount else null,
            pinErrorMessage = if (!tPin.matches(Regex("\\d{4}"))) R.string.please_enter_valid_tpin else null,
            typeErrorMessage = if (exchangeType == null) R.string.please_select_exchange_type else null
        )
        _uiState.value = state
        // Any field error stops here, and the errors stay set for the screen to show.
        if (state?.amountErrorMessage != null || state?.pinErrorMessage != null || exchangeType == null) return
        // The route is emitted before the request is sent and stays until onRouted.
        _uiState.value = state?.copy(route = Route.Exchange)
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            runCatching { getMoveToWalletUseCase.moveToWallet(exchangeType, amount, tPin) }
                .onSuccess {
                    // loading is cleared on every outcome, and only a "Success" status becomes
                    // message.
                    _uiState.value = if (it.status == "Success") _uiState.value?.copy(loading = false, message = it.message)
                    else _uiState.value?.copy(loading = false, error = it.message)
                }
                .onFailure { _uiState.value = _uiState.value?.copy(loading = false, error = it.message) }
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    fun onAllErrorStateChange() {
        _uiState.value = _uiState.value?.copy(amountErrorMessage = null, pinErrorMessage = null, typeErrorMessage = null)
    }
}
