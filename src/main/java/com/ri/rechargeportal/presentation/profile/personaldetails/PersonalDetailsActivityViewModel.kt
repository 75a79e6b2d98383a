/*
 * Drives the personal-details profile screen through two LiveData streams: one carries loading and
 * error state, the other carries the form fields, the field errors and a one-shot navigation
 * route. On creation it checks the caches for states, banks and profile details, fetches whatever
 * is missing, and fills the form from the cached profile. The view sends typed input to
 * onPersonalDetailsNextClick, which validates it, writes valid input back to the profile cache and
 * then sets the route. The view calls the error-clearing methods and onPersonalRouted to reset
 * single fields once it has shown them.
 */
package com.ri.rechargeportal.presentation.profile.personaldetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.presentation.extensions.isValidEmail
import java.io.File
import kotlinx.coroutines.launch

class PersonalDetailsActivityViewModel(
    private val getStatesUseCase: GetStatesUseCase,
    private val getBankUseCase: GetBankUseCase,
    private val getCachedStatesUseCase: GetCachedStatesUseCase,
    private val getCachedBanksUseCase: GetCachedBanksUseCase,
    private val getCachedProfileDetailsUseCase: GetCachedProfileDetailsUseCase,
    private val cachedUserDetailsUseCase: CacheProfileDetailsUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase,
) : ViewModel() {
    /**
     * Starts from a default UiState rather than null, so the `?.copy` calls in this class always
     * find a value to copy.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Also starts non-null. Each update copies the previous value, so fields that an update does
     * not name keep what earlier updates set.
     */
    private val _personalDetailsUiState = MutableLiveData(PersonalDetailsUiState())
    val personalDetailsUiState: LiveData<PersonalDetailsUiState> = _personalDetailsUiState

    init {
        // If anything here throws, the state stays at its defaults and the error is reported through
        // uiState.
        viewModelScope.launch {
            try {
                // An empty list counts as missing just like null, so a cache holding zero entries
                // still triggers a network fetch.
                val cachedStates = getCachedStatesUseCase.getStates()
                if (cachedStates.isNullOrEmpty()) {
                    // getStates, getBanks and getProfileDetails each launch their own coroutine
                    // and return without waiting for it to finish.
                    getStates()
                }
                val cachedBanks = getCachedBanksUseCase.getCachedBanks()
                if (cachedBanks.isNullOrEmpty()) {
                    getBanks()
                }
                val cachedProfileDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                if (cachedProfileDetails == null) {
                    getProfileDetails()
                }
                // Read again instead of reusing cachedProfileDetails. If the profile was missing,
                // this may still return null because getProfileDetails has not finished, and
                // getProfileDetails fills the form itself when its response arrives.
                val latestProfileDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
                    profileImageUrl = latestProfileDetails?.profileImage,
                    personalName = latestProfileDetails?.personName,
                    email = latestProfileDetails?.email,
                    mobileNumber = latestProfileDetails?.mobile,
                    whatsAppNumber = latestProfileDetails?.whatsappNo,
                    birthDate = latestProfileDetails?.dob,
                    selectedProfileImagePath = latestProfileDetails?.selectedProfileImagePath
                )
            } catch (e: Throwable) {
                _uiState.value = _uiState.value?.copy(error = e.message)
            }
        }
    }

    /**
     * Only updates loading and error. The response data is not stored in this class. The loading
     * flag is shared with getBanks and getProfileDetails, so whichever call finishes first clears
     * it.
     */
    private fun getStates() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)
                val response = getStatesUseCase.getStates()
                // Only the exact strings "Success" and "Error" are handled. Any other status
                // leaves loading set to true.
                if (response.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = null)
                }
                if (response.status == "Error") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                }
            } catch (e: Throwable) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    private fun getProfileDetails() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)
                val response = getProfileDetailsUseCase.getProfileDetails()
                if (response.status == "Success") {
                    // The response is cached first and then read back, so the form shows the
                    // cache's copy of the profile, including any selectedProfileImagePath the
                    // cache holds.
                    cachedUserDetailsUseCase.setCachedProfileDetails(response.user)
                    _uiState.value = _uiState.value?.copy(loading = false, error = null)
                    val cachedProfileDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                    _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
                        profileImageUrl = cachedProfileDetails?.profileImage,
                        personalName = cachedProfileDetails?.personName,
                        email = cachedProfileDetails?.email,
                        mobileNumber = cachedProfileDetails?.mobile,
                        whatsAppNumber = cachedProfileDetails?.whatsappNo,
                        birthDate = cachedProfileDetails?.dob,
                        selectedProfileImagePath = cachedProfileDetails?.selectedProfileImagePath
                    )
                }
                if (response.status == "Error") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                }
            } catch (e: Throwable) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    private fun getBanks() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true)
                // Same flow as getStates, against the banks use case.
                val response = getBankUseCase.getBanks()
                if (response.status == "Success") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = null)
                }
                if (response.status == "Error") {
                    _uiState.value = _uiState.value?.copy(loading = false, error = response.message)
                }
            } catch (e: Throwable) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun onPersonalDetailsNextClick(
        personalName: String,
        email: String,
        mobileNumber: String,
        whatsAppNumber: String,
        birthDate: String
    ) {
        // The image counts as missing only if both the remote URL and a locally picked path are
        // empty.
        val imageError = if (_personalDetailsUiState.value?.profileImageUrl.isNullOrEmpty()
            && _personalDetailsUiState.value?.selectedProfileImagePath.isNullOrEmpty()
        ) {
            R.string.please_select_profile_image
        } else null
        val nameError = if (personalName.isEmpty()) {
            R.string.please_enter_person_name
        } else null
        val emailError = if (email.isEmpty() || !(email.isValidEmail())) {
            R.string.please_enter_valid_email
        } else null
        // For example, "98765" (5 characters) fails and "9876543210" (10) passes. Length is the
        // only check, and the WhatsApp number and birth date are not checked at all.
        val mobileError = if (mobileNumber.isEmpty() || mobileNumber.length < 10) {
            R.string.please_enter_valid_mobile
        } else null

        // Typed values and errors are written before the early return, so the view can show every
        // failing field at once while keeping the text the user entered.
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            profileImageUrl = _personalDetailsUiState.value?.profileImageUrl,
            personalName = personalName,
            email = email,
            mobileNumber = mobileNumber,
            whatsAppNumber = whatsAppNumber,
            birthDate = birthDate,
            selectedProfileImagePath = _personalDetailsUiState.value?.selectedProfileImagePath,
            profileImageError = imageError,
            personalNameError = nameError,
            emailError = emailError,
            mobileNumberError = mobileError
        )
        if (listOf(nameError, emailError, mobileError, imageError).any { it != null }) return

        // The save runs in a coroutine but the route is set right after launching it, so
        // navigation does not wait for the write. If nothing is cached, no save happens.
        viewModelScope.launch {
            val cachedProfileDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
            // selectedProfileImagePath is left unchanged here because onProfileImageSelected has
            // already written it to the cache.
            cachedProfileDetails?.copy(
                personName = personalName,
                email = email,
                mobile = mobileNumber,
                whatsappNo = whatsAppNumber,
                dob = birthDate,
                profileImage = _personalDetailsUiState.value?.profileImageUrl
            )?.let {
                cachedUserDetailsUseCase.setCachedProfileDetails(
                    it
                )
            }
        }
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            route = PersonalDetailsRoute.Next
        )
    }

    /**
     * Reads and writes the cache directly on the caller's thread. The cache is updated only if a
     * profile is already cached, but the UI state gets the path in either case, which is enough to
     * satisfy the image check in onPersonalDetailsNextClick.
     */
    fun onProfileImageSelected(file: File) {
        val path = file.absolutePath
        val cachedProfileDetails = getCachedProfileDetailsUseCase.getCachedProfileDetails()
        cachedProfileDetails?.copy(selectedProfileImagePath = path)?.let {
            cachedUserDetailsUseCase.setCachedProfileDetails(
                it
            )
        }
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            selectedProfileImagePath = path
        )
    }

    /**
     * Clears only the image error. The view calls this and the three methods below once an error
     * has been shown or the field has been edited.
     */
    fun onProfileImageErrorUpdate() {
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            profileImageError = null
        )
    }

    fun onPersonalNameErrorStateChange() {
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            personalNameError = null
        )
    }

    fun onEmailErrorStateChange() {
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            emailError = null
        )
    }

    fun onMobileNumberErrorStateChange() {
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            mobileNumberError = null
        )
    }

    /**
     * Consumes the one-shot route so the same Next value does not navigate again when the LiveData
     * is observed again.
     */
    fun onPersonalRouted() {
        _personalDetailsUiState.value = _personalDetailsUiState.value?.copy(
            route = null
        )
    }

    /**
     * Shared loading and error state for the fetches in this class. A null error means no message
     * to show.
     */
    data class UiState(
        val loading: Boolean = false,
        val status: String? = null,
        val error: String? = null
    )

    /**
     * The field errors hold string resource ids from R.string, and null means the field passed
     * validation. route is non-null only between the Next click and onPersonalRouted.
     */
    data class PersonalDetailsUiState(
        var profileImageUrl: String? = null,
        var personalName: String? = null,
        var email: String? = null,
        var mobileNumber: String? = null,
        var whatsAppNumber: String? = null,
        var birthDate: String? = null,
        var selectedProfileImagePath: String? = null,
        val profileImageError: Int? = null,
        val personalNameError: Int? = null,
        val emailError: Int? = null,
        val mobileNumberError: Int? = null,
        val route: PersonalDetailsRoute? = null
    )

    /**
     * Next is currently the only destination this screen emits.
     */
    sealed class PersonalDetailsRoute {
        data object Next : PersonalDetailsRoute()
    }
}
