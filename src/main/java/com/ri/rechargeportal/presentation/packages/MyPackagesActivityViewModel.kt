/*
 * Backs the package list screen and its add and edit form. init loads the packages, and
 * onAddPackageClick asks the screen to open the form. onSubmitClick and editPackage validate the
 * form through addPackageUiState before save calls the portal. save reports success as a message
 * with Route.Submit and failure as error. onRouted clears route and message once the screen has
 * acted, and allErrorTextChange clears the form's errors.
 */
package com.ri.rechargeportal.presentation.packages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem
import com.ri.rechargeportal.domain.packages.usecase.GetAddPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetEditPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetMyPackagesUseCase
import com.ri.rechargeportal.domain.users.model.ActionResult
import kotlinx.coroutines.launch

class MyPackagesActivityViewModel(
    private val myPackagesUseCase: GetMyPackagesUseCase,
    private val addPackageUseCase: GetAddPackageUseCase,
    private val editPackageUseCase: GetEditPackageUseCase
) : ViewModel() {

    /** [message] is set for one emission only: a success the screen shows once. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null,
        val route: Route? = null,
        val packages: List<MyPackagesDataItem>? = null
    )

    /**
     * Each field holds a string resource id for that form field's error, or null when the field is
     * fine.
     */
    data class AddPackageUiState(
        val packageNameErrorMessage: Int? = null,
        val userTypeErrorMessage: Int? = null,
        val descriptionErrorMessage: Int? = null
    )

    sealed class Route {
        data object AddPackage : Route()
        /** A package was saved on the portal. */
        data object Submit : Route()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _addPackageUiState = MutableLiveData(AddPackageUiState())
    val addPackageUiState: LiveData<AddPackageUiState> = _addPackageUiState

    /**
     * Loading in init fetches the list once per view model, so a configuration change does not
     * fetch it again.
     */
    init {
        getMyPackage()
    }

    fun getMyPackage() {
        viewModelScope.launch {
            // packages is kept while loading and on failure, so the old list stays on screen.
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = myPackagesUseCase.getMyPackages()
                _uiState.value = if (result.status == "Success") {
                    _uiState.value?.copy(loading = false, packages = result.packages)
                } else {
                    _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun onAddPackageClick() {
        // Clearing error here stops a stale error from showing again when the form opens.
        _uiState.value = _uiState.value?.copy(route = Route.AddPackage, error = null)
    }

    fun onSubmitClick(packageName: String, userType: String, description: String) {
        // Blank fields stop the save. Nothing is trimmed, so a field of spaces alone passes.
        if (validate(packageName, userType, description)) save { addPackageUseCase.addPackage(packageName, userType, description) }
    }

    fun editPackage(packageName: String, userType: String, description: String, packageId: String) {
        if (validate(packageName, userType, description)) {
            // The use case takes packageId first, ahead of the form fields.
            save { editPackageUseCase.editPackage(packageId, packageName, userType, description) }
        }
    }

    fun allErrorTextChange() {
        _addPackageUiState.value = AddPackageUiState()
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null, message = null)
    }

    private fun validate(packageName: String, userType: String, description: String): Boolean {
        val state = AddPackageUiState(
            packageNameErrorMessage = if (packageName.isEmpty()) R.string.Please_enter_package_name else null,
            userTypeErrorMessage = if (userType.isEmpty()) R.string.Please_select_user_type else null,
            descriptionErrorMessage = if (description.isEmpty()) R.string.Please_enter_description else null
        )
        _addPackageUiState.value = state
        // The form is valid only when all three ids are null, which equals a default
        // AddPackageUiState. For example, an empty description alone makes this false.
        return state == AddPackageUiState()
    }

    private fun save(call: suspend () -> ActionResult) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = call()
                // On success the list is not fetched again here; the screen gets route Submit with
                // the portal's message and then calls onRouted.
                _uiState.value = if (result.status == "Success") {
                    _uiState.value?.copy(loading = false, message = result.message, route = Route.Submit)
                } else {
                    _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
