package com.ri.rechargeportal.presentation.profile.compnaydetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import java.io.File
import kotlinx.coroutines.launch

/*
* CompanyDetailsActivityViewModel
*
* This class handles company details business logic for company details screen
*
* Functions:
* 1) getStates - It is used to get state list
* 2) onSelectCompanyState - It is used to select company state name
* 3) handleCompanyDetailsValidation - It is used to validate user's company details
* 4) onCompanyDetailsNextClick - It is used for on click next in company details fragment
* 5) onCompanyDetailsPreviousClick - It is used to on click of previous in company details fragment
* 6) getProfileDetails - It is used to get the already saved user profile details
* 7) onCompanyRouted - It is used to on page routed
* 8) onGstImageSelected - It is needed when user selects gst image
* 9) onShopImageSelected - It is needed when user selects shop image
* 10) onShopNameErrorStateChange - It is used to update shop name error state
* 11) onShopAddressErrorStateChange - It is used to update shop address error state
* 12) onCityErrorStateChange - It is used to update city error state
* 13) onStateErrorStateChange - It is used to update state error state
* 14) onShopImageErrorUpdate - It is used to update shop image error state
* 15) onPinCodeErrorStateChange - It is used to update pin code error state
*
* */

class CompanyDetailsActivityViewModel(
    private val getStatesUseCase: GetStatesUseCase,
    private val getCachedStatesUseCase: GetCachedStatesUseCase,
    private val getCachedProfileDetailsUseCase: GetCachedProfileDetailsUseCase,
    private val cachedUserDetailsUseCase: CacheProfileDetailsUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase
) : ViewModel() {

    /**
     * This starts with a default value, so the value?.copy calls below always find a value to
     * copy.
     */
    private val _uiState: MutableLiveData<UiState> = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _companyDetailsUiState: MutableLiveData<CompanyDetailsUiState> =
        MutableLiveData(CompanyDetailsUiState())
    val companyDetailsUiState: LiveData<CompanyDetailsUiState> = _companyDetailsUiState

    /**
     * Both fetches below only launch their own coroutines, so this block runs on without waiting
     * for them. That is why each of them fills the screen state itself on success.
     */
    init {
        viewModelScope.launch {
            try {
                // A null or empty cached list both trigger a fetch of the states.
                if (getCachedStatesUseCase.getStates().isNullOrEmpty()) {
                    getStates()
                }
                if (getCachedProfileDetailsUseCase.getCachedProfileDetails() == null) {
                    getProfileDetails()
                }
                // Resolve the cached profile's state id to its state item
                val cachedState =
                    getCachedStatesUseCase.getStates()?.firstOrNull { it1 ->
                        it1.id == getCachedProfileDetailsUseCase.getCachedProfileDetails()?.stateId
                    }
                // The cached profile keeps only a state id, so the matching state item is stored
                // with it so that its name can be shown. If no profile is cached, nothing is
                // written.
                getCachedProfileDetailsUseCase.getCachedProfileDetails()?.copy(
                    selectedCompanyState = cachedState
                )?.let {
                    cachedUserDetailsUseCase.setCachedProfileDetails(it)
                }
                val userDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                // Every field is taken from the cache, so a profile saved by an earlier visit to
                // this screen is shown again as it was left.
                _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
                    state = getCachedStatesUseCase.getStates(),
                    selectedStateName = userDetails?.selectedCompanyState?.name,
                    shopName = userDetails?.firmName,
                    shopAddress = userDetails?.address,
                    city = userDetails?.city,
                    pinCode = userDetails?.pincode,
                    gstNumber = userDetails?.gstNo,
                    gstImageUrl = userDetails?.gstImage,
                    shopImageUrl = userDetails?.shopImage,
                    selectedGSTImagePath = userDetails?.selectedGSTImagePath,
                    selectedShopImagePath = userDetails?.selectedShopImagePath,
                    latitude = userDetails?.latitude,
                    longitude = userDetails?.longitude
                )
            } catch (e: Throwable) {
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    /**
    "getStates" : It is used to get state list
     */
    private fun getStates() {
        viewModelScope.launch {
            try {
                // Loading is set before the request so the screen shows progress while it runs.
                // Both known outcomes and any exception set it back to false.
                _uiState.value = _uiState.value?.copy(loading = true)
                val response =
                    getStatesUseCase.getStates()
                when (response.status) {
                    "Success" -> {
                        _uiState.value = _uiState.value?.copy(loading = false, error = null)
                        val states = getCachedStatesUseCase.getStates()
                        val profileStateId =
                            getCachedProfileDetailsUseCase.getCachedProfileDetails()?.stateId
                        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
                            state = states,
                            selectedStateName = states?.firstOrNull { it1 -> it1.id == profileStateId }?.name
                                ?: _companyDetailsUiState.value?.selectedStateName
                        )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                    }

                }
            } catch (e: Throwable) {
                _uiState.value =
                    _uiState.value?.copy(
                        loading = false,
                        error = e.message
                    )
            }
        }
    }

    /*
   * "handleCompanyDetailsValidation" : It is used to validate user's company details
   */
    private fun handleCompanyDetailsValidation(
        shopName: String, shopAddress: String,
        city: String, state: String, pinCode: String,
        gstNumber: String, stateId: String?,
        latitude: String, longitude: String
    ) {

        val shopNameError = if (shopName.isEmpty()) {
            R.string.please_enter_shop_name
        } else null

        val shopAddressError = if (shopAddress.isEmpty()) {
            R.string.please_enter_shop_address
        } else null

        val cityError = if (city.isEmpty()) {
            R.string.please_enter_city
        } else null

        val stateError = if (state.isEmpty()) {
            R.string.please_select_state
        } else null

        // Only length is checked: "56001" (5 characters) fails, while any 6 or more characters
        // pass.
        val pinCodeError = if (pinCode.isEmpty() || pinCode.length < 6) {
            R.string.please_enter_valid_pin
        } else null

        // A shop image counts as present if there is either a saved server URL or a newly picked
        // local path. The GST image has no such check and stays optional.
        val shopImageError = if (_companyDetailsUiState.value?.shopImageUrl.isNullOrEmpty()
            && _companyDetailsUiState.value?.selectedShopImagePath.isNullOrEmpty()
        ) {
            R.string.please_select_shop_image
        } else null

        // Typed values and all errors are published together before the early return, so every
        // invalid field shows its message at once and no input is lost.
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            shopName = shopName, shopAddress = shopAddress,
            city = city, selectedStateName = state,
            pinCode = pinCode, gstNumber = gstNumber,
            shopNameError = shopNameError, latitude = latitude, longitude = longitude,
            shopAddressError = shopAddressError, cityError = cityError, stateError = stateError,
            pinCodeError = pinCodeError, shopImageError = shopImageError,
            gstImageUrl = _companyDetailsUiState.value?.gstImageUrl,
            shopImageUrl = _companyDetailsUiState.value?.shopImageUrl,
            selectedGSTImagePath = _companyDetailsUiState.value?.selectedGSTImagePath,
            selectedShopImagePath = _companyDetailsUiState.value?.selectedShopImagePath,
        )

        // The state id is not checked here, only the state name.
        if (listOf(
                shopNameError,
                shopAddressError,
                cityError,
                pinCodeError,
                stateError,
                shopImageError,
            ).any { it != null }
        ) return

        // The input is saved only when a profile is already cached. With no cached profile,
        // nothing is stored, but the route still moves to Next.
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                it.copy(
                    firmName = shopName, address = shopAddress, city = city,
                    pincode = pinCode, gstNo = gstNumber, latitude = latitude, longitude = longitude,
                    gstImage = _companyDetailsUiState.value?.gstImageUrl,
                    shopImage = _companyDetailsUiState.value?.shopImageUrl,
                    stateId = stateId ?: it.stateId
                )
            )
        }

        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            route = CompanyDetailsRoute.Next
        )
    }

    /*
    "onCompanyDetailsNextClick" : It is used for on click next in company details fragment
     */
    fun onCompanyDetailsNextClick(
        shopName: String, shopAddress: String,
        city: String, state: String, pinCode: String,
        gstNumber: String, stateId: String?,
        latitude: String, longitude: String
    ) {
        handleCompanyDetailsValidation(
            shopName, shopAddress, city, state, pinCode, gstNumber,
            stateId, latitude, longitude
        )
    }

    /**
     * "onCompanyDetailsPreviousClick" : It is used to on click of previous in company details fragment
     */
    fun onCompanyDetailsPreviousClick(
        shopName: String, shopAddress: String,
        city: String, state: String, pinCode: String,
        gstNumber: String, stateId: String?,
        latitude: String, longitude: String
    ) {
        // Going back saves the input without validation, so partly filled fields survive the round
        // trip.
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                it.copy(
                    firmName = shopName, address = shopAddress, city = city,
                    pincode = pinCode, gstNo = gstNumber, latitude = latitude, longitude = longitude,
                    gstImage = _companyDetailsUiState.value?.gstImageUrl,
                    shopImage = _companyDetailsUiState.value?.shopImageUrl,
                    stateId = stateId ?: it.stateId
                )
            )
        }
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            shopName = shopName, shopAddress = shopAddress, latitude = latitude, longitude = longitude,
            city = city, selectedStateName = state, pinCode = pinCode, gstNumber = gstNumber,
            gstImageUrl = _companyDetailsUiState.value?.gstImageUrl,
            shopImageUrl = _companyDetailsUiState.value?.shopImageUrl,
            selectedGSTImagePath = _companyDetailsUiState.value?.selectedGSTImagePath,
            selectedShopImagePath = _companyDetailsUiState.value?.selectedShopImagePath,
            route = CompanyDetailsRoute.Previous
        )
    }

    /*
    "getProfileDetails" : It is used to get the already saved user profile details
     */
    private fun getProfileDetails() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)
                val response =
                    getProfileDetailsUseCase.getProfileDetails()
                when (response.status) {
                    "Success" -> {
                        // The server profile replaces the cached one, and the screen then reads it
                        // back from the cache, so both show the same data.
                        cachedUserDetailsUseCase.setCachedProfileDetails(response.user)
                        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let { fetched ->
                            cachedUserDetailsUseCase.setCachedProfileDetails(
                                fetched.copy(
                                    selectedCompanyState = getCachedStatesUseCase.getStates()
                                        ?.firstOrNull { it1 -> it1.id == fetched.stateId }
                                )
                            )
                        }
                        _uiState.value = _uiState.value?.copy(loading = false, error = null)
                        val userDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                        _companyDetailsUiState.value =
                            _companyDetailsUiState.value?.copy(
                                state = getCachedStatesUseCase.getStates(),
                                selectedStateName = userDetails?.selectedCompanyState?.name,
                                shopName = userDetails?.firmName,
                                shopAddress = userDetails?.address,
                                city = userDetails?.city,
                                pinCode = userDetails?.pincode,
                                gstNumber = userDetails?.gstNo,
                                gstImageUrl = userDetails?.gstImage,
                                shopImageUrl = userDetails?.shopImage,
                                selectedGSTImagePath = userDetails?.selectedGSTImagePath,
                                selectedShopImagePath = userDetails?.selectedShopImagePath,
                                latitude = userDetails?.latitude,
                                longitude = userDetails?.longitude
                            )
                    }

                    "Error" -> {
                        _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                    }
                }
            } catch (e: Throwable) {
                _uiState.value =
                    _uiState.value?.copy(
                        loading = false,
                        error = e.message
                    )
            }
        }
    }

    /**
     "onSelectCompanyState" : It is used to select company state name
     */
    fun onSelectCompanyState(
        state: StateItem?, shopName: String, shopAddress: String,
        city: String, pinCode: String, gstNumber: String
    ) {
        // A null state leaves the cached profile unchanged, but the name shown below is cleared.
        state?.let {
            getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
                cachedUserDetailsUseCase.setCachedProfileDetails(
                    it.copy(
                        selectedCompanyState = state,
                        stateId = state.id
                    )
                )
            }
        }

        // The other typed fields are written back with the selection so the screen keeps what was
        // entered before the picker opened.
        _companyDetailsUiState.value =
            _companyDetailsUiState.value?.copy(
                selectedStateName = state?.name,
                shopName = shopName, shopAddress = shopAddress,
                city = city, pinCode = pinCode, gstNumber = gstNumber
            )
    }

    /**
     "onCompanyRouted" : It is used to on page routed
     */
    fun onCompanyRouted() {
        // The route is a one-shot event. LiveData hands its last value to every new observer, so
        // it is cleared once navigation is handled to avoid running it again.
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(route = null)
    }

    /**
     "onGstImageSelected" : It is needed when user selects gst image
     */
    fun onGstImageSelected(file: File) {
        // The absolute path is kept so the file can be found again later, whatever the working
        // directory.
        val imagePath = file.absolutePath
        // The local path is kept apart from gstImageUrl, so a new pick does not overwrite the
        // server URL. Both are then available to the shop image check in validation.
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                it.copy(
                    selectedGSTImagePath = imagePath
                )
            )
        }
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            selectedGSTImagePath = imagePath
        )

    }

    /**
     "onShopImageSelected" : It is needed when user selects shop image
     */
    fun onShopImageSelected(file: File) {
        val imagePath = file.absolutePath
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                it.copy(
                    selectedShopImagePath = imagePath
                )
            )
        }
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            selectedShopImagePath = imagePath
        )

    }

    /**
     "onShopNameErrorStateChange" : It is used to update shop name error state
     */
    fun onShopNameErrorStateChange() {
        // The error is cleared on its own, so editing one field removes its message without
        // running validation again.
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            shopNameError = null
        )
    }

    /**
     "onShopAddressErrorStateChange" : It is used to update shop address error state
     */
    fun onShopAddressErrorStateChange() {
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            shopAddressError = null
        )
    }

    /**
     "onCityErrorStateChange" : It is used to update city error state
     */
    fun onCityErrorStateChange() {
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            cityError = null
        )
    }

    /**
     "onStateErrorStateChange" : It is used to update state error state
     */
    fun onStateErrorStateChange() {
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            stateError = null
        )
    }

    /**
     "onShopImageErrorUpdate" : It is used to update shop image error state
     */
    fun onShopImageErrorUpdate() {
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(
            shopImageError = null
        )
    }

    /**
     "onPinCodeErrorStateChange" : It is used to update pin code error state
     */
    fun onPinCodeErrorStateChange() {
        _companyDetailsUiState.value = _companyDetailsUiState.value?.copy(pinCodeError = null)
    }


    /**
     * error holds a message string from the server or an exception. A null error means there is
     * nothing to show.
     */
    data class UiState(
        val loading: Boolean = false,
        val status: String? = null,
        val error: String? = null
    )

    /**
     * Each error field is a string resource id, and null means the field is valid. Fields are
     * filled from the cached profile and from what the user has typed.
     */
    data class CompanyDetailsUiState(
        var state: List<StateItem>? = null,
        var selectedStateName: String? = null,
        var shopName: String? = null,
        var shopAddress: String? = null,
        var city: String? = null,
        var pinCode: String? = null,
        var gstNumber: String? = null,
        var gstImageUrl: String? = null,
        var shopImageUrl: String? = null,
        var selectedGSTImagePath: String? = null,
        var selectedShopImagePath: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        val shopNameError: Int? = null,
        val shopAddressError: Int? = null,
        val cityError: Int? = null,
        val pinCodeError: Int? = null,
        val stateError: Int? = null,
        val shopImageError: Int? = null,
        val route: CompanyDetailsRoute? = null
    )

    /**
     * Next is set only after validation passes. Previous is set with no validation at all.
     */
    sealed class CompanyDetailsRoute() {
        data object Next : CompanyDetailsRoute()
        data object Previous : CompanyDetailsRoute()
    }

}
