/*
 * Backs the Aadhaar and home-address step of the profile form, filling it from cached profile
 * details and the cached state list, and fetching either one from the network when the cache has
 * nothing. Two LiveData streams carry its output: one holds loading and error status, and the
 * other holds the form fields, per-field errors and a one-shot navigation route. Form edits,
 * picked image paths and the chosen state are written back into the cached profile so that other
 * profile steps and the final update request see them. Submitting validates the fields, then sends
 * an update built from the cached profile with this step's values swapped in.
 */
package com.ri.rechargeportal.presentation.profile.adhaardetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetUpdateProfileDetailsUseCase
import java.io.File
import kotlinx.coroutines.launch

class AdharCardDetailsActivityViewModel(
    private val getStatesUseCase: GetStatesUseCase,
    private val getCachedStatesUseCase: GetCachedStatesUseCase,
    private val getCachedProfileDetailsUseCase: GetCachedProfileDetailsUseCase,
    private val cachedUserDetailsUseCase: CacheProfileDetailsUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase,
    private val getUpdateProfileDetailsUseCase: GetUpdateProfileDetailsUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {
    /**
     * Screen-wide status, shared by every network call here: the loading flag, the last status and
     * message of a profile update, and an error text.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Form snapshot for the Aadhaar step. Every change goes through copy() on the current value,
     * so each update is sent to observers as a new object.
     */
    private val _adharDetailsUiState = MutableLiveData(AdharDetailsUiState())
    val adharDetailsUiState: LiveData<AdharDetailsUiState> = _adharDetailsUiState

    /**
     * One-shot navigation request, cleared again through onAdharRouted.
     */
    sealed class AdharDetailsRoute {
        data object Submit : AdharDetailsRoute()
        data object Previous : AdharDetailsRoute()
    }

    /**
     * The error fields hold string resource ids, not text; null means the field has passed
     * validation or its error has been dismissed.
     */
    data class AdharDetailsUiState(
        var state: List<StateItem>? = null,
        var selectedStateName: String? = null,
        var adharNumber: String? = null,
        var address: String? = null,
        var city: String? = null,
        var pinCode: String? = null,
        var adharFrontImageUrl: String? = null,
        var adharBackImageUrl: String? = null,
        var selectedAdharFrontImagePath: String? = null,
        var selectedAdharBackImagePath: String? = null,
        val adharNumberError: Int? = null,
        val addressError: Int? = null,
        val cityError: Int? = null,
        val pinCodeError: Int? = null,
        val stateError: Int? = null,
        val adharFrontImageError: Int? = null,
        val adharBackImageError: Int? = null,
        val route: AdharDetailsRoute? = null
    )

    /**
     * The status and message fields are only set by updateUserProfile; the loading and error
     * fields are set by all three network calls.
     */
    data class UiState(
        val loading: Boolean = false,
        val status: String? = null,
        var message: String? = null,
        val error: String? = null
    )

    /**
     * Fills the form when the ViewModel is created. Any exception thrown here ends up as the error
     * text in uiState.
     */
    init {
        viewModelScope.launch {
            runCatching {
                // getStates and getProfileDetails each start their own coroutine and update the
                // form themselves once their responses arrive. The lines below only read whatever
                // the cache holds at this point.
                if (getCachedStatesUseCase.getStates().isNullOrEmpty()) {
                    getStates()
                }

                if (getCachedProfileDetailsUseCase.getCachedProfileDetails() == null)
                    getProfileDetails()

                // Finds the state whose id matches the cached homeStateId. For example, with
                // homeStateId 7 and a state with id 7 in the list, that state becomes
                // selectedAdhaarState, and its name is what the form shows.
                val stateItem = getCachedStatesUseCase.getStates()?.find {
                    it.id == getCachedProfileDetailsUseCase.getCachedProfileDetails()?.homeStateId
                }

                getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
                    selectedAdhaarState = stateItem
                )?.let {
                    cachedUserDetailsUseCase.setCachedProfileDetails(it)
                }

                val userDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()

                _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
                    state = getCachedStatesUseCase.getStates(),
                    selectedStateName = userDetails?.selectedAdhaarState?.name,
                    adharNumber = userDetails?.adhaarNo,
                    address = userDetails?.homeAddress,
                    city = userDetails?.homeCity,
                    pinCode = userDetails?.homePinCode,
                    adharFrontImageUrl = userDetails?.adhaarImageFront,
                    adharBackImageUrl = userDetails?.adhaarImageBack,
                    selectedAdharFrontImagePath = userDetails?.selectedAdharFrontImagePath,
                    selectedAdharBackImagePath = userDetails?.selectedAdharBackImagePath
                )

            }.onFailure { error ->
                _uiState.value = _uiState.value?.copy(error = error.message)
            }
        }
    }

    /**
     * Loads the state list from the network and updates the form's list and selected state name.
     * Only the "Success" and "Error" statuses are handled.
     */
    private fun getStates() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(
                    loading = true
                )
                val response = getStatesUseCase.getStates()
                when (response.status) {
                    "Success" -> {
                        // On success the list is read back from the cached states use case rather
                        // than from the response, then matched against the cached homeStateId in
                        // the same way as init.
                        val states = getCachedStatesUseCase.getStates()
                        val stateItem = states?.find {
                            it.id == getCachedProfileDetailsUseCase.getCachedProfileDetails()?.homeStateId
                        }
                        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
                            selectedAdhaarState = stateItem
                        )?.let {
                            cachedUserDetailsUseCase.setCachedProfileDetails(it)
                        }
                        // If no state matches the home state id, the name already in the form is
                        // kept.
                        _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
                            state = states,
                            selectedStateName = stateItem?.name
                                ?: _adharDetailsUiState.value?.selectedStateName
                        )
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = null
                        )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = response.message
                        )
                    }

                }
            } catch (t: Throwable) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = t.message
                )
            }
        }
    }

    /**
     * Fetches the profile, stores response.user as the cached profile, then rebuilds every Aadhaar
     * form field from that cache.
     */
    private fun getProfileDetails() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(
                    loading = true
                )

                val response = getProfileDetailsUseCase.getProfileDetails()
                when (response.status) {
                    "Success" -> {

                        // The cache is written first because every line below reads its values
                        // from the cache, not from the response.
                        cachedUserDetailsUseCase.setCachedProfileDetails(response.user)

                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = null
                        )

                        val userDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()

                        val adharNunber = userDetails?.adhaarNo
                        val adharAddress = userDetails?.homeAddress
                        val adharCity = userDetails?.homeCity
                        val adharPinCode = userDetails?.homePinCode
                        val adharFrontImageUrl = userDetails?.adhaarImageFront
                        val adharBackImageUrl = userDetails?.adhaarImageBack
                        _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
                            state = getCachedStatesUseCase.getStates(),
                            selectedStateName = userDetails?.selectedAdhaarState?.name,
                            adharNumber = adharNunber,
                            address = adharAddress,
                            city = adharCity,
                            pinCode = adharPinCode,
                            adharFrontImageUrl = adharFrontImageUrl,
                            adharBackImageUrl = adharBackImageUrl,
                            selectedAdharFrontImagePath = userDetails?.selectedAdharFrontImagePath,
                            selectedAdharBackImagePath = userDetails?.selectedAdharBackImagePath
                        )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            error = response.message
                        )
                    }

                }
            } catch (t: Throwable) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = t.message
                )
            }
        }
    }

    /**
     * Sends the whole profile to the server. The values come from the cached profile, except the
     * Aadhaar number, address, city and pin code, which come from the form. The state parameter is
     * not read: the state that is sent is the cached homeStateId, which onSelectAdharState keeps
     * up to date.
     */
    private fun updateUserProfile(
        adharNumber: String,
        address: String,
        city: String,
        state: String,
        pinCode: String
    ) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(
                    loading = true
                )
                val userDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                // The arguments are positional, so their order must match the UpdateProfileDetails
                // constructor exactly. The image entries are local file paths that were cached
                // when the user picked each image.
                val updateProfileDetails = UpdateProfileDetails(
                    preferenceHelper.getStoredUserId().toString(),
                    userDetails?.firstName.toString(),
                    userDetails?.personName.toString(),
                    userDetails?.email.toString(),
                    userDetails?.mobile.toString(),
                    userDetails?.city.toString(),
                    userDetails?.stateId.toString(),
                    userDetails?.address.toString(),
                    userDetails?.pincode.toString(),
                    userDetails?.dob.toString(),
                    userDetails?.panNo.toString(),
                    adharNumber,
                    userDetails?.gstNo.toString(),
                    userDetails?.selectedPanImagePath,
                    userDetails?.selectedGSTImagePath,
                    userDetails?.selectedAdharFrontImagePath,
                    userDetails?.selectedAdharBackImagePath,
                    userDetails?.selectedProfileImagePath,
                    address,
                    city,
                    userDetails?.homeStateId.toString(),
                    pinCode,
                    userDetails?.firstName.toString(),
                    userDetails?.middleName.toString(),
                    userDetails?.lastName.toString(),
                    userDetails?.selectedShopImagePath,
                    userDetails?.whatsappNo.toString(),
                    userDetails?.latitude.toString(),
                    userDetails?.longitude.toString(),
                    userDetails?.bankAccountNo.toString(),
                    userDetails?.bankIFSCCode.toString(),
                    userDetails?.selectedPassbookImagePath,
                )
                val response = getUpdateProfileDetailsUseCase.updateProfileDetails(
                    updateProfileDetails = updateProfileDetails
                )
                // Any status other than "Success" is handled as a failure, and response.message is
                // shown as the error.
                if (response.status == "Success") {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        status = response.status,
                        message = response.message,
                        error = null
                    )
                    // The Submit route tells the screen to move on; the screen must then call
                    // onAdharRouted so the move does not happen again.
                    _adharDetailsUiState.value =
                        _adharDetailsUiState.value?.copy(route = AdharDetailsRoute.Submit)
                    // The firm name is stored from the cached profile, not from the response.
                    userDetails?.firmName?.let {
                        preferenceHelper.storeFirmName(it)
                    }
                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        status = response.status,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = e.message
                )
            }
        }
    }

    /**
     * Entry point for the submit button. Sending only happens when validation passes.
     */
    fun onAdharDetailsSubmitClick(
        adharNumber: String,
        address: String,
        city: String,
        state: String,
        pinCode: String
    ) {
        handleAdharDetailsValidation(adharNumber, address, city, state, pinCode)
    }

    /**
     * Checks every field, writes the entered values and the resulting errors into the form state
     * together, and calls updateUserProfile only when all seven errors are null.
     */
    private fun handleAdharDetailsValidation(
        adharNumber: String,
        address: String,
        city: String,
        state: String,
        pinCode: String
    ) {
        // Only the length is checked. An 11-character value fails, and any value of 12 or more
        // characters passes.
        val adharNumberError =
            if (adharNumber.isEmpty() || adharNumber.length < 12) R.string.Please_enter_adhar_valid_number else null
        val addressError = if (address.isEmpty()) R.string.please_enter_address else null
        val cityError = if (city.isEmpty()) R.string.please_enter_city else null
        val stateError = if (state.isEmpty()) R.string.please_select_state else null
        // A 5-character pin code fails, and any pin code of 6 or more characters passes.
        val pinCodeError =
            if (pinCode.isEmpty() || pinCode.length < 6) R.string.please_enter_valid_pin else null
        // An image is treated as present if there is either a server URL or a locally picked path,
        // so an image that was already uploaded does not have to be picked again.
        val adharFrontImageError =
            if (_adharDetailsUiState.value?.adharFrontImageUrl.isNullOrEmpty() && _adharDetailsUiState.value?.selectedAdharFrontImagePath.isNullOrEmpty()) R.string.Please_select_adhar_front_image else null
        val adharBackImageError =
            if (_adharDetailsUiState.value?.adharBackImageUrl.isNullOrEmpty() && _adharDetailsUiState.value?.selectedAdharBackImagePath.isNullOrEmpty()) R.string.Please_select_adhar_back_image else null

        // The entered values are written back together with the errors, so the form shows what the
        // user typed next to any error messages.
        _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
            selectedStateName = state,
            adharNumber = adharNumber,
            address = address,
            city = city,
            pinCode = pinCode,
            adharNumberError = adharNumberError,
            addressError = addressError,
            cityError = cityError,
            pinCodeError = pinCodeError,
            stateError = stateError,
            adharFrontImageError = adharFrontImageError,
            adharBackImageError = adharBackImageError
        )

        val isValidationFailed =
            listOf(
                adharNumberError,
                addressError,
                cityError,
                pinCodeError,
                stateError,
                adharFrontImageError,
                adharBackImageError
            ).any { it != null }
        if (!isValidationFailed) {
            updateUserProfile(
                adharNumber,
                address,
                city,
                state,
                pinCode,
            )
        }
    }

    /**
     * Records the chosen state. A non-null state updates both homeStateId and selectedAdhaarState
     * in the cached profile. A null state clears the displayed name but leaves the cache as it is.
     */
    fun onSelectAdharState(
        state: StateItem?,
        adharNumber: String,
        address: String,
        city: String,
        pinCode: String
    ) {
        state?.let {
            getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
                homeStateId = it.id,
                selectedAdhaarState = it
            )?.let {
                cachedUserDetailsUseCase.setCachedProfileDetails(it)
            }
        }
        // The other form values are refreshed from the caller's arguments, so text the user typed
        // is not lost when the state is re-emitted.
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(
                selectedStateName = state?.name,
                adharNumber = adharNumber,
                address = address,
                city = city,
                pinCode = pinCode
            )
    }

    /**
     * Saves the form and asks the screen to go back. The state argument only sets the displayed
     * name, and stateId is what gets cached.
     */
    fun onAdharDetailsPreviousClick(
        adharNumber: String,
        address: String,
        city: String,
        state: String,
        pinCode: String,
        stateId: String?
    ) {

        // The form is saved to the cache before navigating back so the values survive the step
        // change. With no id given, the cached state id is kept. Locally picked image paths are
        // already cached when the images are chosen.
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
                homeAddress = address,
                homeCity = city,
                homeStateId = stateId ?: getCachedProfileDetailsUseCase.getCachedProfileDetails()?.homeStateId,
                homePinCode = pinCode,
                adhaarNo = adharNumber,
                adhaarImageFront = _adharDetailsUiState.value?.adharFrontImageUrl,
                adhaarImageBack = _adharDetailsUiState.value?.adharBackImageUrl,
            )?.let {
                cachedUserDetailsUseCase.setCachedProfileDetails(it)
            }

        // The Previous route has to be cleared through onAdharRouted once the screen has acted on
        // it.
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(
                selectedStateName = state,
                adharNumber = adharNumber,
                address = address,
                city = city,
                pinCode = pinCode,
                route = AdharDetailsRoute.Previous
            )
    }

    /**
     * Stores the absolute path of the picked front image in both the cached profile and the form.
     * This path is what updateUserProfile sends and what lets validation pass.
     */
    fun onAdharFrontImageSelected(file: File) {
        val filePath = file.absolutePath
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
            selectedAdharFrontImagePath = filePath
        )?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(it)

        }
        _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
            selectedAdharFrontImagePath = filePath
        )
    }

    /**
     * The same as onAdharFrontImageSelected, for the back image.
     */
    fun onAdharBackImageSelected(file: File) {
        val filePath = file.absolutePath
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
            selectedAdharBackImagePath = filePath
        )?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(it)
        }
        _adharDetailsUiState.value = _adharDetailsUiState.value?.copy(
            selectedAdharBackImagePath = filePath
        )
    }

    /**
     * Removes the front-image error and leaves the other errors as they are. The remaining methods
     * in this group each clear a single error in the same way.
     */
    fun onAdharFrontImageErrorUpdate() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(adharFrontImageError = null)
    }

    fun onAdharBackImageErrorUpdate() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(adharBackImageError = null)
    }

    fun onAdharNumberErrorStateChange() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(adharNumberError = null)
    }

    fun onAddressErrorStateChange() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(addressError = null)
    }

    fun onCityErrorStateChange() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(cityError = null)
    }

    fun onStateErrorStateChange() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(stateError = null)
    }

    fun onPinCodeErrorStateChange() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(pinCodeError = null)
    }

    /**
     * LiveData hands its latest value to every new observer, so the route must be set back to null
     * after navigating, or a recreated screen would navigate again.
     */
    fun onAdharRouted() {
        _adharDetailsUiState.value =
            _adharDetailsUiState.value?.copy(route = null)
    }
}
