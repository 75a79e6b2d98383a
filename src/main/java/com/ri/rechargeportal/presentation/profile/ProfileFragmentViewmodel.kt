/*
 * Holds the profile screen's state for a fragment to observe: navigation requests and the
 * certificate download. The click handlers put a Route into the shared UiState, and onRouted
 * clears it again. getCertificate checks the stored KYC status first. It then replaces the whole
 * state with a loading state, and finally with either a url or an error.
 */
package com.ri.rechargeportal.presentation.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.usecase.GetCertificateUseCase
import kotlinx.coroutines.launch

class ProfileFragmentViewmodel(
    private val certificateUseCase: GetCertificateUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    sealed class Route {
        data object ChangePassword : Route()
        data object ChangeTPin : Route()
        data object EditProfile : Route()
        data object Logout : Route()
    }

    /**
     * url is set only in the state that brings a certificate, so a later state doesn't start
     * the download again.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val route: Route? = null,
        val url: String? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    fun onChangePasswordClick() = route(Route.ChangePassword)
    fun onChangeTPinClick() = route(Route.ChangeTPin)
    fun onEditClick() = route(Route.EditProfile)
    fun onLogoutClick() = route(Route.Logout)
    /**
     * Setting the route back to null after the screen has acted on it keeps a state that is
     * delivered again from navigating a second time.
     */
    fun onRouted() = route(null)

    private fun route(route: Route?) {
        // Each route change also drops error and url, so an old error dialog or certificate
        // download doesn't fire again together with the navigation.
        _uiState.value = _uiState.value?.copy(route = route, error = null, url = null)
    }

    /** The certificate is issued to KYC-verified users only; others are told without a call. */
    fun getCertificate() {
        // The comparison is exact and case-sensitive, so any other stored value stops here without
        // a network call.
        if (preferenceHelper.storedKYCStatus != "Verified") {
            _uiState.value = UiState(error = "Complete your KYC to download the certificate")
            return
        }
        viewModelScope.launch {
            try {
                // States are replaced whole rather than copied, so a route still held in the state
                // is dropped once loading starts.
                _uiState.value = UiState(loading = true)
                val certificate = certificateUseCase.getCertificate()
                // A "Success" answer with a null or empty value counts as a failure and shows the
                // server's message instead.
                _uiState.value = if (certificate.status == "Success" && !certificate.value.isNullOrEmpty()) {
                    UiState(url = certificate.value)
                } else {
                    UiState(error = certificate.message)
                }
            } catch (e: Exception) {
                // The exception's message becomes the error text as it is.
                _uiState.value = UiState(error = e.message)
            }
        }
    }
}
