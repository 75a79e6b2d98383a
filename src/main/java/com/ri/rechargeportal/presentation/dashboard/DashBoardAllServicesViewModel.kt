/*
 * Publishes each dashboard block through its own LiveData and keeps loading, error and navigation
 * in UiState. getAllServices picks either the server or the stored lists. showServices then pushes
 * the recharge, fintech and other blocks from that result and builds the payment and complaint
 * tiles locally. Shortcut clicks only set a Route; the screen navigates and calls onRouted.
 * onNotificationReceived posts rather than sets, so it can be called from a background thread.
 */
package com.ri.rechargeportal.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.usecase.GetAllServicesUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetCachedServicesUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetDefaultSettingsUseCase
import kotlinx.coroutines.launch

/**
 * The dashboard's service blocks and its four shortcut routes. Services are fetched at most every
 * two hours (PreferenceHelper.shouldFetchServicesList) and read from the stored lists otherwise.
 */
class DashBoardAllServicesViewModel(
    private val allServicesUseCase: GetAllServicesUseCase,
    private val cachedServicesUseCase: GetCachedServicesUseCase,
    private val defaultSettingsUseCase: GetDefaultSettingsUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    sealed class Route {
        data object AddMoneyRoute : Route()
        data object MyQRRoute : Route()
        data object TXNReportRoute : Route()
        data object SummaryRoute : Route()
    }

    /**
     * The screen acts on route and must clear it through onRouted, or a re-delivered state
     * navigates again.
     */
    data class UiState(val loading: Boolean = false, val error: String? = null, val route: Route? = null)
    data class RechargeAndBillServicesUiState(val rechargeServices: List<Map<String, Any?>>)
    data class FintechServicesUiState(val fintechServices: List<Map<String, Any?>>?)
    data class OtherServicesUiState(val otherServices: List<Map<String, Any?>>?)
    data class PaymentServicesUiState(val getPaymentServiceItems: List<PaymentAndComplainServicesItem>)
    data class ComplainServicesUiState(val getComplainServiceItems: List<PaymentAndComplainServicesItem>)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState
    /**
     * The block LiveData start without a value, so their observers run only after the first
     * showServices.
     */
    private val _rechargeAndBillServicesUiState = MutableLiveData<RechargeAndBillServicesUiState>()
    val rechargeAndBillServicesUiState: LiveData<RechargeAndBillServicesUiState> = _rechargeAndBillServicesUiState
    private val _fintechServicesUiState = MutableLiveData<FintechServicesUiState>()
    val fintechServicesUiState: LiveData<FintechServicesUiState> = _fintechServicesUiState
    private val _otherServicesUiState = MutableLiveData<OtherServicesUiState>()
    val otherServicesUiState: LiveData<OtherServicesUiState> = _otherServicesUiState
    private val _paymentServicesUiState = MutableLiveData<PaymentServicesUiState>()
    val paymentServicesUiState: LiveData<PaymentServicesUiState> = _paymentServicesUiState
    private val _complainServicesUiState = MutableLiveData<ComplainServicesUiState>()
    val complainServicesUiState: LiveData<ComplainServicesUiState> = _complainServicesUiState

    /** Raised (from any thread) when a push message was stored, so the badge is recounted. */
    private val _notificationEvent = MutableLiveData<Unit>()
    val notificationEvent: LiveData<Unit> = _notificationEvent

    /**
     * The first load starts when the view model is created; the screen can call getAllServices
     * again to refresh.
     */
    init {
        getAllServices()
    }

    /**
     * A fetch from the server first refreshes the default settings, which decide the payment
     * tiles. A failed fetch leaves the stored lists on screen and reports the error.
     */
    fun getAllServices() {
        viewModelScope.launch {
            try {
                // Only the server path shows loading; reading the stored lists does not.
                val services = if (preferenceHelper.shouldFetchServicesList()) {
                    _uiState.value = _uiState.value?.copy(loading = true, error = null)
                    // Its result is not used, but it finishes before the services request, so
                    // paymentServices sees the refreshed settings. If it throws, the services
                    // request is skipped and the catch shows the stored lists.
                    defaultSettingsUseCase.getDefaultSettings()
                    allServicesUseCase.getAllServices()
                } else {
                    cachedServicesUseCase.getCachedServices()
                }
                // The cached path goes through this check as well; on any other status the error
                // is set and the cache is read once more for display.
                if (services.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false)
                    showServices(services)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = services.message)
                    showServices(cachedServicesUseCase.getCachedServices())
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
                showServices(cachedServicesUseCase.getCachedServices())
            }
        }
    }

    private fun showServices(services: AllServices) {
        _rechargeAndBillServicesUiState.value = RechargeAndBillServicesUiState(services.rechargeServices)
        _fintechServicesUiState.value = FintechServicesUiState(services.fintechServices)
        _otherServicesUiState.value = OtherServicesUiState(services.otherServices)
        // Read from the stored settings on every call. For example, move-to-user "Yes", AEPS
        // balance "No", move-to-bank "Yes", user type "Retailer" and khatabook "No" give four
        // tiles: Fund Request, Fund Req. History, Move To Users and Move To Bank. Each flag must
        // equal "Yes" exactly, and null hides the tile.
        _paymentServicesUiState.value = PaymentServicesUiState(paymentServices())
        // The two complaint tiles are fixed and use platform drawables.
        _complainServicesUiState.value = ComplainServicesUiState(
            listOf(
                PaymentAndComplainServicesItem(android.R.drawable.ic_dialog_alert, "Register Complain"),
                PaymentAndComplainServicesItem(android.R.drawable.ic_menu_recent_history, "Complain History")
            )
        )
    }

    /**
     * Fund request and its history always show; the other tiles follow the stored settings,
     * and "My Users" shows only to users above a retailer.
     */
    private fun paymentServices() = listOfNotNull(
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_add, "Fund Request"),
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_recent_history, "Fund Req. History"),
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_send, "Move To Users")
            .takeIf { preferenceHelper.getStoredMoveToUserRef() == "Yes" },
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_rotate, "Move To Wallet")
            .takeIf { preferenceHelper.storedShowAEPSBal == "Yes" },
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_upload, "Move To Bank")
            .takeIf { preferenceHelper.getStoredMoveToBankRef() == "Yes" },
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_myplaces, "My Users")
            .takeIf { !preferenceHelper.storedUserType.isNullOrEmpty() && preferenceHelper.storedUserType != "Retailer" },
        PaymentAndComplainServicesItem(android.R.drawable.ic_menu_edit, "Khatabook")
            .takeIf { preferenceHelper.getStoredKhatabookRef() == "Yes" }
    )

    fun onAddMoneyClick() = route(Route.AddMoneyRoute)
    fun onMyQRClick() = route(Route.MyQRRoute)
    fun onTXNReportClick() = route(Route.TXNReportRoute)
    fun onSummaryClick() = route(Route.SummaryRoute)
    fun onRouted() = route(null)

    /**
     * Every route change, including onRouted, also clears the error, so a tap on a shortcut hides
     * a shown error.
     */
    private fun route(route: Route?) {
        _uiState.value = _uiState.value?.copy(route = route, error = null)
    }

    /**
     * postValue hands the value to the main thread; several posts made before it runs are
     * delivered as one event.
     */
    fun onNotificationReceived() = _notificationEvent.postValue(Unit)
}
