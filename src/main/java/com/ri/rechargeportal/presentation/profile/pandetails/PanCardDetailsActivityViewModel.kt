/*
 * This view model runs a PAN card form. When it is created, it fills the form from the cached
 * profile and starts a network fetch if the cache is empty. It exposes two LiveData streams.
 * uiState carries the loading flag and error text. panCardDetailsUiState carries the field values,
 * validation errors as string resource ids, and a one-shot navigation route. The Next and Previous
 * actions and image selection write the entered values back into the cached profile, and the view
 * clears each route with onPanCardRouted once it has handled it.
 */
package com.ri.rechargeportal.presentation.profile.pandetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.profile.model.ProfileDetails
import com.ri.rechargeportal.domain.profile.model.ProfileDetailsItem
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import java.io.File
import kotlinx.coroutines.launch

class PanCardDetailsActivityViewModel(
    private val getCachedProfileDetailsUseCase: GetCachedProfileDetailsUseCase,
    private val cachedUserDetailsUseCase: CacheProfileDetailsUseCase,
    private val getProfileDetailsUseCase: GetProfileDetailsUseCase
) : ViewModel() {

    /** UI state for the general details screen: loading, error, and related status/messages. */
    private val _uiState = MutableLiveData(UiState())
    /**
     * This is a read-only view of _uiState, so only this class can change the loading flag or
     * error.
     */
    val uiState: LiveData<UiState> = _uiState

    /** Pan Card details: data, validation errors, and pending navigation routes. */
    private val _panCardDetailsUiState = MutableLiveData(PanCardDetailsUiState())
    /**
     * This is a read-only view of the form state, which the view observes for field values, errors
     * and routes.
     */
    val panCardDetailsUiState: LiveData<PanCardDetailsUiState> = _panCardDetailsUiState

    init {
        viewModelScope.launch {
            runCatching {
                // getProfileDetails starts its own coroutine and returns at once, so the read
                // below may still find an empty cache. In that case the fetch's Success branch
                // fills the form later.
                if (getCachedProfileDetailsUseCase.getCachedProfileDetails() == null) {
                    getProfileDetails()
                }
                val getUserInfo: ProfileDetailsItem? = getCachedProfileDetailsUseCase.getCachedProfileDetails()

                // Safe calls leave every field null when no profile is cached, because the copy is
                // built from a null getUserInfo.
                _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(
                    firstName = getUserInfo?.firstName,
                    middleName = getUserInfo?.middleName,
                    lastName = getUserInfo?.lastName,
                    panNumber = getUserInfo?.panNo,
                    panImageUrl = getUserInfo?.panImage,
                    selectedPanImagePath = getUserInfo?.selectedPanImagePath,
                )
            }.onFailure {
                // This path touches only the error text, so loading keeps its current value.
                _uiState.value = _uiState.value?.copy(error = it.message)
            }
        }
    }

    /**
     * The profile is written to the cache first, and the form is then filled from what the cache
     * returns rather than from the response, so both stay in sync.
     */
    private fun getProfileDetails() {
        viewModelScope.launch {
            runCatching {
                _uiState.value = _uiState.value?.copy(loading = true)
                val getProfileResponse: ProfileDetails = getProfileDetailsUseCase.getProfileDetails()
                when (getProfileResponse.status) {
                    "Success" -> {
                        cachedUserDetailsUseCase.setCachedProfileDetails(getProfileResponse.user)
                        _uiState.value =_uiState.value?.copy(loading = false, error = null)
                        val getUserInfo: ProfileDetailsItem? = getCachedProfileDetailsUseCase.getCachedProfileDetails()
                        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(
                            firstName = getUserInfo?.firstName,
                            middleName = getUserInfo?.middleName,
                            lastName = getUserInfo?.lastName,
                            panNumber = getUserInfo?.panNo,
                            panImageUrl = getUserInfo?.panImage,
                            selectedPanImagePath = getUserInfo?.selectedPanImagePath
                        )
                    }
                    "Error" -> {
                        // An Error status puts the server's message into uiState and leaves the
                        // form state untouched.
                        _uiState.value = _uiState.value?.copy(loading = false, error = getProfileResponse.message)
                    }
                }
            }.onFailure {
                // Exceptions from the fetch or the cache write turn off loading and show the
                // exception's message.
                _uiState.value = _uiState.value?.copy(loading = false, error = it.message)
            }
        }
    }

    fun onPanCardDetailsNextClick(
        firstName: String,
        middleName: String,
        lastName: String,
        panNumber: String
    ) {
        // This is the public entry point for the Next action; all of the work happens in the
        // validation method.
        handlePanCardDetailsValidation(firstName, middleName, lastName, panNumber)
    }

    /** Validates form then emits a single navigation event. */
    private fun handlePanCardDetailsValidation(
        firstName: String,
        middleName: String,
        lastName: String,
        panNumber: String
    ) {
        // Only emptiness is checked, so "  " passes. Middle name and PAN number are never checked.
        // For example, with firstName "" and lastName "Rao", only firstNameError is set.
        val firstNameError = if (firstName.isEmpty()) R.string.please_enter_first_name else null
        val lastNameError = if (lastName.isEmpty()) R.string.Please_enter_last_name else null

        // The entered values are stored even when they are invalid, so the form keeps the user's
        // input. The two image fields are carried over unchanged.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(
            firstName = firstName,
            middleName = middleName,
            lastName = lastName,
            panNumber = panNumber,
            panImageUrl = _panCardDetailsUiState.value?.panImageUrl,
            selectedPanImagePath = _panCardDetailsUiState.value?.selectedPanImagePath,
            firstNameError = firstNameError,
            lastNameError = lastNameError
        )

        // Any error ends the method here, before the cache write and the Next route.
        if (listOf(firstNameError, lastNameError).any { it != null }) {
            return
        }

        // Cache user & emit navigation event
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let { cachedUser ->
            val updatedUser: ProfileDetailsItem = cachedUser.copy(
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                panNo = panNumber,
                panImage = _panCardDetailsUiState.value?.panImageUrl
            )
            // The cache is updated only when a profile is already cached. panImage takes the
            // state's panImageUrl, and selectedPanImagePath keeps whatever value the cache already
            // held.
            cachedUserDetailsUseCase.setCachedProfileDetails(updatedUser)
        }
        // The route is set even when no profile was cached and nothing was saved.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(route = PanCardDetailsRoute.Next)
    }

    /**
     * Previous skips validation, so partly filled or empty fields are saved as they are.
     */
    fun onPanCardDetailsPreviousClick(
        firstName: String,
        middleName: String,
        lastName: String,
        panNumber: String
    ) {
        // Persist partial data to cache
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let { cachedUser ->
            val updatedUser: ProfileDetailsItem = cachedUser.copy(
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                panNo = panNumber,
                panImage = _panCardDetailsUiState.value?.panImageUrl
            )
            cachedUserDetailsUseCase.setCachedProfileDetails(updatedUser)
        }
        // The route and the entered values go out in one emission, so an observer sees them
        // together. The error fields keep their previous values.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(
            firstName = firstName,
            middleName = middleName,
            lastName = lastName,
            panNumber = panNumber,
            panImageUrl = _panCardDetailsUiState.value?.panImageUrl,
            selectedPanImagePath =  _panCardDetailsUiState.value?.selectedPanImagePath,
            route = PanCardDetailsRoute.Previous
        )
    }

    fun onPanImageSelected(file: File) {
        // The value stored is the file's absolute filesystem path.
        val selectedUri: String = file.absolutePath
        // Update cache with selected image path
        getCachedProfileDetailsUseCase.getCachedProfileDetails()?.let { cachedUser ->
            val updatedUser: ProfileDetailsItem = cachedUser.copy(selectedPanImagePath = selectedUri)
            cachedUserDetailsUseCase.setCachedProfileDetails(updatedUser)
        }
        // The state is updated even if no profile is cached, so the form can show the selection
        // either way.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(selectedPanImagePath = selectedUri)
    }

    fun onFirstNameErrorStateChange() {
        // This clears only the first-name error resource; the other fields and the route are
        // unchanged.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(firstNameError = null)
    }

    fun onLastNameErrorStateChange() {
        // This clears only the last-name error resource, in the same way as the first-name
        // handler.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(lastNameError = null)
    }

    /** Call after the view has consumed a navigation route to clear it. */
    fun onPanCardRouted() {
        // Without this call the route stays in the state, and LiveData hands its latest value to
        // every new observer, so the same navigation would be delivered again.
        _panCardDetailsUiState.value = _panCardDetailsUiState.value?.copy(route = null)
    }

    /** Navigation intents -- consumed by View. */
    sealed class PanCardDetailsRoute {
        data object Next : PanCardDetailsRoute()
        data object Previous : PanCardDetailsRoute()
    }

    /**
     * UI state for the pan card details screen.
     */
    data class PanCardDetailsUiState(
        var firstName: String? = null,
        var middleName: String? = null,
        var lastName: String? = null,
        var panNumber: String? = null,
        var panImageUrl: String? = null,
        var selectedPanImagePath: String? = null,
        val firstNameError: Int? = null,
        val lastNameError: Int? = null,
        val route: PanCardDetailsRoute? = null
    )

    /**
     * Immutable UI state for the general details screen.
     */
    data class UiState(
        val loading: Boolean = false,
        val status: String? = null,
        val error: String? = null
    )
}
