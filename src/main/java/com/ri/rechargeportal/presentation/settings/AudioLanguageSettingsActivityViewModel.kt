/*
 * Builds the list of announcement languages once, when the view model is created, from the
 * audio_languages string array in the app's resources. There is one AudioLanguage per entry, in
 * array order, and no method changes the state afterwards.
 */
package com.ri.rechargeportal.presentation.settings

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.R

/** A language a transaction is announced in, as its own script writes it. */
data class AudioLanguage(val languageTitle: String)

class AudioLanguageSettingsActivityViewModel(application: Application) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val languages: List<AudioLanguage> = emptyList()
    )

    private val _uiState = MutableLiveData(
        UiState(languages = application.resources.getStringArray(R.array.audio_languages).map { AudioLanguage(it) })
    )
    val uiState: LiveData<UiState> = _uiState
}
