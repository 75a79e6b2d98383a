/*
 * Fetches the start-up pop-up once, when the view model is created, and publishes the response's
 * status, URL and code. The dismissal flag and the stored code are only read here, from
 * PreferenceHelper. A failure reports only an error and leaves startUpImageUiState unset.
 */
package com.ri.rechargeportal.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.usecase.GetStartUpImageUseCase
import kotlinx.coroutines.launch

class StartUpImageViewModel(
    private val startUpImageUseCase: GetStartUpImageUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    data class UiState(val loading: Boolean = false, val error: String? = null)

    data class StartUpImageUiState(val status: String? = null, val imageURL: String? = null, val imageCODE: String? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Has no initial value, so observers receive nothing unless a "Success" response arrives.
     */
    private val _startUpImageUiState = MutableLiveData<StartUpImageUiState>()
    val startUpImageUiState: LiveData<StartUpImageUiState> = _startUpImageUiState

    init {
        getStartUpImage()
    }

    /**
     * An image whose code the user already dismissed with "do not show again" comes without its
     * URL, so the pop-up stays closed until the server sends a new code.
     */
    fun getStartUpImage() {
        viewModelScope.launch {
            try {
                val image = startUpImageUseCase.getStartUpImage()
                if (image.status == "Success") {
                    // Both conditions are needed. With the flag set and the stored code "A", a
                    // response with code "A" drops the URL, while code "B" keeps it.
                    val dismissed = preferenceHelper.getDialogShownPreference() &&
                        preferenceHelper.getStoredStartUpImageCODE() == image.imageCODE
                    _startUpImageUiState.value =
                        StartUpImageUiState(image.status, image.imageURL.takeUnless { dismissed }, image.imageCODE)
                } else {
                    _uiState.value = UiState(error = image.message)
                }
            } catch (e: Exception) {
                _uiState.value = UiState(error = e.message)
            }
        }
    }
}
