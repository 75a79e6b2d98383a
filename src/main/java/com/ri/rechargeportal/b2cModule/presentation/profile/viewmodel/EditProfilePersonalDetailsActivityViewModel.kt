/*
 * Exposes two LiveData streams: uiState for the form and userDetailsUiState for the loaded
 * profile. At creation, one coroutine loads the state list and then the profile, and reports the
 * first failing status. onSubmitClick reads the loaded profile and turns each field into an error
 * resource id or null. It writes all of them into uiState, and sends only when none is set and a
 * profile is present. The request is built from the stored profile, so fields this screen does not
 * edit keep their values.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetUpdateProfileDetailsUseCase
import com.ri.rechargeportal.presentation.extensions.isValidEmail
import kotlinx.coroutines.launch

/**
 * Loads the states and the profile, checks the edited personal fields and sends them with the rest
 * of the profile unchanged. Field errors are string resource ids; route is cleared by onRouted.
 */
class EditProfilePersonalDetailsActivityViewModel(
    private val getStatesUseCase: GetStatesUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase,
    private val getUpdateProfileDetailsUseCase: GetUpdateProfileDetailsUseCase,
) : ViewModel() {
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _userDetailsUiState = MutableLiveData(UserDetailsUiState())
    val userDetailsUiState: LiveData<UserDetailsUiState> = _userDetailsUiState

    init {
        viewModelScope.launch {
            // A single loading flag covers both calls and is lowered only after the second one.
            _uiState.value = _uiState.value?.copy(loading = true)
            try {
                val states = getStatesUseCase.getStates()
                // The list is stored whatever the status. A failed states status is reported after
                // the profile call.
                _uiState.value = _uiState.value?.copy(state = states.states)
                val profile = getProfileDetailsUseCase.getProfileDetails()
                // On failure the user stays null, and that later blocks submitting.
                if (profile.status == "Success") _userDetailsUiState.value = UserDetailsUiState(profile.user)
                // When both calls fail, the states message is the one shown.
                val error = if (states.status != "Success") states.message
                else if (profile.status != "Success") profile.message else null
                _uiState.value = _uiState.value?.copy(loading = false, error = error)
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** [profileImagePath] is the local file of a newly cropped photo, or null to keep the current one. */
    fun onSubmitClick(
        firstName: String,
        lastName: String,
        state: String,
        stateId: String?,
        email: String,
        mobileNumber: String,
        pinCode: String,
        profileImagePath: String?
    ) {
        // Null until the load at creation succeeds.
        val user = _userDetailsUiState.value?.user
        val errors = UiState(
            firstNameError = if (firstName.isEmpty()) R.string.please_enter_first_name else null,
            lastNameError = if (lastName.isEmpty()) R.string.Please_enter_last_name else null,
            emailError = if (!email.isValidEmail()) R.string.please_enter_valid_email else null,
            mobileNumberError = if (!Regex("\\d{10}").matches(mobileNumber)) R.string.please_enter_valid_mobile else null,
            stateError = if (state.isEmpty() || stateId.isNullOrEmpty()) R.string.please_select_state else null,
            pinCodeError = if (!Regex("\\d{6}").matches(pinCode)) R.string.please_enter_valid_pin else null,
            profileImageError = if (profileImagePath == null && user?.profileImage.isNullOrEmpty()) {
                R.string.please_select_profile_image
            } else null
        )
        _uiState.value = _uiState.value?.copy(
            error = if (user == null) _uiState.value?.error else null,
            firstNameError = errors.firstNameError, lastNameError = errors.lastNameError,
            emailError = errors.emailError, mobileNumberError = errors.mobileNumberError,
            stateError = errors.stateError, pinCodeError = errors.pinCodeError,
            profileImageError = errors.profileImageError
        )
        // Field errors were already written above, so the form shows them even when nothing is
        // sent.
        if (errors != UiState() || user == null) return
        val request = user.toUpdate(
            firstName, lastName, stateId.orEmpty(), email, mobileNumber, pinCode, profileImagePath
        )
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val response = getUpdateProfileDetailsUseCase.updateProfileDetails(request)
                _uiState.value = if (response.status == "Success") {
                    _uiState.value?.copy(loading = false, route = Route.Submit(response.message))
                } else {
                    _uiState.value?.copy(loading = false, error = response.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** The edited fields replace the profile's; everything else is sent as the profile holds it. */
    private fun ProfileDetailsItem?.toUpdate(
        firstName: String, lastName: String, stateId: String, email: String, mobile: String, pinCode: String,
        profileImagePath: String?
    ) = UpdateProfileDetails(
        userId = this?.userId.orEmpty(), firstName = firstName,
        personName = listOf(firstName, this?.middleName.orEmpty(), lastName).filter { it.isNotEmpty() }.joinToString(" "),
        email = email, mobileNumber = mobile, city = this?.city.orEmpty(), state = stateId,
        address = this?.address.orEmpty(), pinCode = pinCode, birthDate = this?.dob.orEmpty(),
        panNumber = this?.panNo.orEmpty(), adharNumber = this?.adhaarNo.orEmpty(), gstNumber = this?.gstNo.orEmpty(),
        filePanImage = null, fileGSTImage = null, fileAdharImageFront = null, fileAdharImageBack = null,
        fileProfileImage = profileImagePath, homeAddress = this?.homeAddress.orEmpty(),
        homeCity = this?.homeCity.orEmpty(), homeState = this?.homeStateId.orEmpty(),
        homePinCode = this?.homePinCode.orEmpty(), panFirstName = firstName, middleName = this?.middleName.orEmpty(),
        lastName = lastName, fileShopImage = null, whatsAppNumber = this?.whatsappNo.orEmpty(),
        shopLat = this?.latitude.orEmpty(), shopLan = this?.longitude.orEmpty(),
        bankAccountNumber = this?.bankAccountNo.orEmpty(), ifscCode = this?.bankIFSCCode.orEmpty(), fileBankProof = null
    )

    fun allErrorTextChange() {
        // Clears the field errors only, and leaves the server error, loading and route as they
        // are.
        _uiState.value = _uiState.value?.copy(
            firstNameError = null, lastNameError = null, emailError = null, mobileNumberError = null,
            stateError = null, pinCodeError = null, profileImageError = null
        )
    }

    fun onRouted() {
        // Clears the one-shot route once the screen has acted on it, so it is not handled twice.
        _uiState.value = _uiState.value?.copy(route = null)
    }

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val state: List<StateItem>? = null,
        val route: Route? = null,
        val firstNameError: Int? = null,
        val lastNameError: Int? = null,
        val emailError: Int? = null,
        val mobileNumberError: Int? = null,
        val stateError: Int? = null,
        val pinCodeError: Int? = null,
        val profileImageError: Int? = null
    )

    /**
     * user stays null until a profile load returns status "Success".
     */
    data class UserDetailsUiState(val user: ProfileDetailsItem? = null)

    sealed class Route {
        data class Submit(val message: String) : Route()
    }
}
