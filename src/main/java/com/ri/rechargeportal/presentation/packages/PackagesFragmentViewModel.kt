/*
 * Turns three menu taps into a Route in uiState for the fragment to navigate on. The fragment
 * calls onRouted afterwards so the same route is not acted on again, for example after its view is
 * recreated.
 */
package com.ri.rechargeportal.presentation.packages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PackagesFragmentViewModel : ViewModel() {

    sealed class Route {
        data object MyMargin : Route()
        data object MyPackages : Route()
        data object ChangeUserPackage : Route()
    }

    data class UiState(val loading: Boolean = false, val route: Route? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    fun onMyMarginClick() = route(Route.MyMargin)
    fun onMyPackagesClick() = route(Route.MyPackages)
    fun onChangeUserPackageClick() = route(Route.ChangeUserPackage)
    fun onRouted() = route(null)

    private fun route(route: Route?) {
        _uiState.value = _uiState.value?.copy(route = route)
    }
}
