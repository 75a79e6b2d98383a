/*
 * Backs the add-user form. On creation it loads the states and, when the stored show-package
 * setting is "Yes", the packages, each into its own LiveData. Submitting validates every field
 * into resource-id errors on AddUserUiState and sends the user only when no error is set. Success
 * sets the Submit route, which the screen clears with onRouted. The screen clears each field's
 * error through that field's own method, and a general UiState carries loading, error and the
 * success message.
 */
package com.ri.rechargeportal.presentation.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.packages.usecase.GetMyPackagesUseCase
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.domain.users.model.UserPackageItem
import com.ri.rechargeportal.domain.users.usecase.GetAddUserUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import kotlinx.coroutines.launch

class AddNewUserActivityViewModel(
    private val addUserUseCase: GetAddUserUseCase,
    private val statesUseCase: GetStatesUseCase,
    private val packagesUseCase: GetMyPackagesUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val message: String? = null
    )

    /** Field errors are string resource ids; null means no error. */
    data class AddUserUiState(
        val route: AddUserRoute? = null,
        val states: List<StateItem>? = null,
        val userTypeError: Int? = null,
        val packageError: Int? = null,
        val personalNameError: Int? = null,
        val emailError: Int? = null,
        val mobileNumberError: Int? = null,
        val shopNameError: Int? = null,
        val cityError: Int? = null,
        val stateError: Int? = null,
        val pinCodeError: Int? = null
    )

    data class UserPackagesUiState(val packages: List<UserPackageItem>? = null)

    sealed class AddUserRoute {
        /** The portal created the user. */
        data object Submit : AddUserRoute()
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _addUserUiState = MutableLiveData(AddUserUiState())
    val addUserUiState: LiveData<AddUserUiState> = _addUserUiState

    private val _userPackagesUiState = MutableLiveData(UserPackagesUiState())
    val userPackagesUiState: LiveData<UserPackagesUiState> = _userPackagesUiState

    init {
        getStates()
        // The same setting is read again during validation, so the package check follows the value
        // stored at submit time.
        if (isPackageRequired()) getPackages()
    }

    private fun isPackageRequired() = preferenceHelper.getStoredShowPackageValue() == "Yes"

    private fun getStates() {
        viewModelScope.launch {
            try {
                val result = statesUseCase.getStates()
                if (result.status == "Success") {
                    // A refused answer leaves states null, as the caught exception below does.
                    _addUserUiState.value = _addUserUiState.value?.copy(states = result.states)
                }
            } catch (_: Exception) {
                // The state field then answers with its "not available" toast.
            }
        }
    }

    /** Packages shown as their user type on the form: "Reseller" is shown as "Distributor". */
    fun getPackages() {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = packagesUseCase.getMyPackages()
                if (result.status == "Success") {
                    _userPackagesUiState.value = UserPackagesUiState(result.packages.map {
                        // For example, a package with user type Reseller is listed as Distributor;
                        // any other type passes through unchanged.
                        UserPackageItem(it.id, it.slabName, if (it.slabUsertype == "Reseller") "Distributor" else it.slabUsertype)
                    })
                    _uiState.value = _uiState.value?.copy(loading = false)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** Checks every field; only a form without errors reaches the portal. */
    fun onSubmitClick(addUser: AddUser, stateName: String, selectedPackage: String) {
        // Every error is recomputed, so a field fixed since the last submit loses its error even
        // if its change method was never called.
        val state = (_addUserUiState.value ?: AddUserUiState()).copy(
            userTypeError = if (addUser.userType.isEmpty()) R.string.Please_select_user_type else null,
            packageError = if (isPackageRequired() && selectedPackage.isEmpty()) R.string.Please_select_package else null,
            personalNameError = if (addUser.name.isEmpty()) R.string.Please_enter_name else null,
            emailError = if (!EMAIL.matches(addUser.email)) R.string.Please_enter_valid_email else null,
            mobileNumberError = if (!MOBILE.matches(addUser.mobile)) R.string.Please_enter_valid_mobile_number else null,
            shopNameError = if (addUser.shop.isEmpty()) R.string.Please_enter_shop_name else null,
            cityError = if (addUser.city.isEmpty()) R.string.Please_enter_city else null,
            stateError = if (stateName.isEmpty() || addUser.state_id == null) R.string.Please_select_state else null,
            pinCodeError = if (!PIN.matches(addUser.pin)) R.string.Please_enter_valid_pin_code else null
        )
        _addUserUiState.value = state
        // All nine error fields are checked here. A new error field must be added to this list
        // too, or it will not stop the submit.
        val hasError = listOf(state.userTypeError, state.packageError, state.personalNameError, state.emailError,
            state.mobileNumberError, state.shopNameError, state.cityError, state.stateError, state.pinCodeError).any { it != null }
        if (!hasError) addUser(addUser)
    }

    private fun addUser(addUser: AddUser) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null, message = null)
            try {
                val result = addUserUseCase.addUser(addUser)
                if (result.status == "Success") {
                    // The message is set and then cleared at once, so current observers see it
                    // once and a later observer does not get it again.
                    _uiState.value = _uiState.value?.copy(loading = false, message = result.message)
                    _uiState.value = _uiState.value?.copy(message = null)
                    // Set after the message, so uiState observers receive the success message
                    // before addUserUiState observers receive the route.
                    _addUserUiState.value = _addUserUiState.value?.copy(route = AddUserRoute.Submit)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun onRouted() = update { copy(route = null) }

    fun onUserTypeErrorStateChange() = update { copy(userTypeError = null) }
    fun onPackageErrorStateChange() = update { copy(packageError = null) }
    fun onPersonalNameErrorStateChange() = update { copy(personalNameError = null) }
    fun onEmailErrorStateChange() = update { copy(emailError = null) }
    fun onMobileNumberErrorStateChange() = update { copy(mobileNumberError = null) }
    fun onShopNameErrorStateChange() = update { copy(shopNameError = null) }
    fun onCityErrorStateChange() = update { copy(cityError = null) }
    fun onStateErrorStateChange() = update { copy(stateError = null) }
    fun onPinCodeErrorStateChange() = update { copy(pinCodeError = null) }

    private fun update(change: AddUserUiState.() -> AddUserUiState) {
        // Falls back to an empty state when none is set, so the change always has a value to copy.
        _addUserUiState.value = (_addUserUiState.value ?: AddUserUiState()).change()
    }

    private companion object {
        val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
        /**
         * Ten digits starting with 6 to 9: 9876543210 passes, while 5876543210 and 987654321 fail.
         */
        val MOBILE = Regex("[6-9][0-9]{9}")
        /**
         * Six digits not starting with 0: 110001 passes and 012345 fails.
         */
        val PIN = Regex("[1-9][0-9]{5}")
    }
}
