/*
 * Backs a screen that moves a user to another package. getUsers and getPackages fill the users and
 * packages LiveData that the pick dialogs read. onChangeClick checks both picks before asking the
 * portal to make the change. Every portal call goes through load, which sets loading, clears
 * errors, and turns a non-"Success" status or an exception into uiState.error. A successful change
 * sets message and Route.Change, which the screen acts on and then clears with onRouted.
 */
package com.ri.rechargeportal.presentation.packages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem
import com.ri.rechargeportal.domain.packages.usecase.GetChangeUserPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetMyPackagesUseCase
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import kotlinx.coroutines.launch

/** Shared with the screen's user and package dialogs, which read [users] and [packages]. */
class ChangeUserPackagesActivityViewModel(
    private val myUsersUseCase: GetMyUsersUseCase,
    private val myPackagesUseCase: GetMyPackagesUseCase,
    private val changeUserPackageUseCase: GetChangeUserPackageUseCase
) : ViewModel() {

    /**
     * userErrorMessage and packageTypeErrorMessage hold string resource ids, not text.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val userErrorMessage: Int? = null,
        val packageTypeErrorMessage: Int? = null
    )

    sealed class Route {
        /** The portal changed the user's package. */
        data object Change : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _users = MutableLiveData<List<MyUserItem>>()
    val users: LiveData<List<MyUserItem>> = _users

    private val _packages = MutableLiveData<List<MyPackagesDataItem>>()
    val packages: LiveData<List<MyPackagesDataItem>> = _packages

    fun getUsers() = load {
        val result = myUsersUseCase.getMyUsers()
        // On failure the list keeps its last value, so an open dialog still shows the old list.
        if (result.status == "Success") _users.value = result.users
        result.status to result.message
    }

    fun getPackages() = load {
        val result = myPackagesUseCase.getMyPackages()
        if (result.status == "Success") _packages.value = result.packages
        result.status to result.message
    }

    fun onChangeClick(user: String, slabPackage: String, userId: String?, packageId: String?) {
        // A pick counts only when both the shown text and its id are set. For example, a chosen
        // name with a null userId still gives Please_select_user.
        val userError = if (user.isEmpty() || userId == null) R.string.Please_select_user else null
        val packageError = if (slabPackage.isEmpty() || packageId == null) R.string.Please_select_package else null
        _uiState.value = _uiState.value?.copy(error = null, userErrorMessage = userError, packageTypeErrorMessage = packageError)
        // The null checks also let the compiler smart-cast userId and packageId to non-null for
        // the call below.
        if (userId == null || packageId == null || userError != null || packageError != null) return
        load {
            val result = changeUserPackageUseCase.changeUserPackage(userId, packageId)
            if (result.status == "Success") {
                // The route is first posted while loading is still true; load's next copy keeps it
                // and turns loading off.
                _uiState.value = _uiState.value?.copy(message = result.message, route = Route.Change)
            }
            result.status to result.message
        }
    }

    fun allErrorTextChange() {
        _uiState.value = _uiState.value?.copy(userErrorMessage = null, packageTypeErrorMessage = null)
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, message = null)
    }

    /** Runs [call], which answers the portal's status and message; anything but "Success" is shown as the error. */
    private fun load(call: suspend () -> Pair<String, String>) {
        viewModelScope.launch {
            // Field errors are also cleared whenever any load starts, including getUsers and
            // getPackages called from the dialogs.
            _uiState.value = _uiState.value?.copy(loading = true, error = null, userErrorMessage = null, packageTypeErrorMessage = null)
            try {
                val (status, message) = call()
                _uiState.value = _uiState.value?.copy(loading = false, error = if (status == "Success") null else message)
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
