/*
 * Loads and saves a package's margins for one service type. getPackageMargins posts the rows into
 * uiState. updatePackageMargins checks every row locally before sending the whole list. A
 * successful save posts Route.Update with the message and then clears the message at once.
 */
package com.ri.rechargeportal.presentation.packages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.packages.usecase.GetPackageMarginsUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetUpdatePackageMarginsUseCase
import kotlinx.coroutines.launch

class PackageMarginActivityViewModel(
    private val packageMarginsUseCase: GetPackageMarginsUseCase,
    private val updatePackageMarginsUseCase: GetUpdatePackageMarginsUseCase
) : ViewModel() {

    /** [message] is set for one emission only. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val packageMargins: List<Margin>? = null
    )

    sealed class Route {
        /** The portal saved the margins. */
        data object Update : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    fun getPackageMargins(packageId: String?, serviceType: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null, message = null)
            try {
                val result = packageMarginsUseCase.getPackageMargins(packageId, serviceType)
                _uiState.value = if (result.status == "Success") {
                    _uiState.value?.copy(loading = false, packageMargins = result.margins)
                } else {
                    // A portal failure sets an empty list, not null, so the old rows disappear; an
                    // exception instead keeps the old list.
                    _uiState.value?.copy(loading = false, error = result.message, packageMargins = emptyList())
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** Margins must be numbers of 0 or more; the first bad row is named in the error. */
    fun updatePackageMargins(packageId: String?, margins: List<Margin>, serviceType: String) {
        // A blank or non-numeric value becomes -1.0 and fails, as does any negative number. For
        // example, margin "2.5" with surcharge "" fails on the surcharge, while "0" and "1e2" both
        // pass.
        val bad = margins.firstOrNull { m -> listOf(m.margin, m.surcharge).any { (it.toDoubleOrNull() ?: -1.0) < 0 } }
        if (bad != null) {
            _uiState.value = _uiState.value?.copy(error = "Enter a valid margin and surcharge for ${bad.operatorName}")
            // A failed check stops the save before loading starts.
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = updatePackageMarginsUseCase.updatePackageMargins(packageId, margins, serviceType)
                if (result.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, message = result.message, route = Route.Update)
                    // These are two back-to-back setValue calls. An active observer is called for
                    // each, while an observer attached later gets only the second state, with
                    // route still Update.
                    _uiState.value = _uiState.value?.copy(message = null)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, message = null)
    }
}
