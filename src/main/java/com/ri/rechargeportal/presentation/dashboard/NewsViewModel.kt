/*
 * Shows the news text. The stream starts with the text stored from an earlier success, so the
 * screen has something before the network answers. init then fetches the news, and on success
 * stores the new text and publishes it. A failure leaves the shown text as it was and reports only
 * the error.
 */
package com.ri.rechargeportal.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.usecase.GetNewsUseCase
import kotlinx.coroutines.launch

/**
 * The stored news text shows at once; the server's text replaces it and is stored.
 */
class NewsViewModel(private val newsUseCase: GetNewsUseCase, private val preferenceHelper: PreferenceHelper) : ViewModel() {

    data class UiState(val loading: Boolean = false, val error: String? = null)

    data class NewsUiState(val news: String? = null)

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * The seed is whatever text was stored, which may be null on a first run.
     */
    private val _newsUiState = MutableLiveData(NewsUiState(preferenceHelper.storedNewsText))
    val newsUiState: LiveData<NewsUiState> = _newsUiState

    init {
        getNews()
    }

    fun getNews() {
        viewModelScope.launch {
            try {
                val news = newsUseCase.getNews()
                if (news.status == "Success") {
                    // Stored before publishing, so the next instance of this view model starts
                    // from the newest text.
                    preferenceHelper.storeNewsText(news.news)
                    _newsUiState.value = NewsUiState(news.news)
                    // A fresh UiState clears any error left by an earlier attempt.
                    _uiState.value = UiState()
                } else {
                    _uiState.value = UiState(error = news.message)
                }
            } catch (e: Exception) {
                _uiState.value = UiState(error = e.message)
            }
        }
    }
}
