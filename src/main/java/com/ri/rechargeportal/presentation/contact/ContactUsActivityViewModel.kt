/*
 * Loads contact-us details and publishes them to the screen as one UiState through LiveData. The
 * init block calls getContactUsData right away. That method shows the copy stored in
 * PreferenceHelper while the cache has not expired, and calls the use case only when it has. A
 * successful response updates the state and is saved together with a fetch time, which starts a
 * new cache window. Each update copies the current state, so any field a copy does not name keeps
 * its earlier value.
 */
package com.ri.rechargeportal.presentation.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.contactUs.model.ContactUsData
import com.ri.rechargeportal.domain.contactUs.usecase.GetContactUsUseCase

import kotlinx.coroutines.launch

class ContactUsActivityViewModel(private val contactUsUseCase: GetContactUsUseCase,private val preferenceHelper: PreferenceHelper) : ViewModel() {

    /**
     * Loading, error and data sit in one immutable snapshot, so observers get them together in a
     * single update.
     */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val contactUsData: ContactUsData? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        getContactUsData()
    }

    fun getContactUsData() {
        viewModelScope.launch {
            try {
                // A cache hit returns before loading is ever set to true, so the screen does not
                // flash a loading state.
                if(!preferenceHelper.isContactUsCacheExpired()){
                    val getContactUsData = preferenceHelper.getContactUsData()
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = null,
                        contactUsData = getContactUsData
                    )
                    return@launch
                }
                _uiState.value = _uiState.value?.copy(
                    loading = true,
                    error = null
                )
                val result = contactUsUseCase.contactUsAPI()
                // Only the exact status text "Success" counts as success. Any other status shows
                // the response message and keeps data that was loaded before.
                if (result.status == "Success") {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = null,
                        contactUsData = result.data
                    )
                    preferenceHelper.saveContactUsData(result.data)
                    // The fetch time is stored after the data, so the cache check starts counting
                    // from this successful call.
                    preferenceHelper.saveContactUsLastFetchedTime()
                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = result.message
                    )
                }
            } catch (e: Exception) {
                // Exceptions from the cache reads and from the network call both end loading here.
                // They show the exception message, which can be null.
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = e.message
                )
            }
        }
    }
}
