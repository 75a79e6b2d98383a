/*
 * Loads the dashboard's banner image list as soon as the view model is created and holds it, with
 * loading and error, in one UiState LiveData. getBannerImages can be called again to retry.
 */
package com.ri.rechargeportal.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.dashboard.usecase.GetBannerImagesUseCase
import kotlinx.coroutines.launch

class BannerImagesViewModel(private val bannerImagesUseCase: GetBannerImagesUseCase) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val status: String? = null,
        val bannerImages: List<String>? = null
    )

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    init {
        getBannerImages()
    }

    fun getBannerImages() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)
                val banners = bannerImagesUseCase.getBannerImages()
                // A failed reply keeps the banners already shown.
                _uiState.value = if (banners.status == "Success") {
                    // A successful reply replaces the whole state, clearing loading and any
                    // earlier error.
                    UiState(status = banners.status, bannerImages = banners.images)
                } else {
                    _uiState.value?.copy(loading = false, status = banners.status, error = banners.message)
                }
            } catch (e: Exception) {
                // On an exception the current banners stay, and only loading and the error change.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }
}
