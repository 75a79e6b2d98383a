/*
 * Reads the stored notifications once, when created, and offers one action: clearing them.
 * Clearing wipes storage, re-reads it into a fresh UiState, and tells the dashboard view model, if
 * ViewModelHolder holds one, so its notification state can follow.
 */
package com.ri.rechargeportal.presentation.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.notification.model.Notification

/**
 * The stored push messages, newest first as PreferenceHelper keeps them.
 */
class NotificationActivityViewModel(private val preferenceHelper: PreferenceHelper) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val notification: List<Notification>? = null
    )

    private val _uiState = MutableLiveData(UiState(notification = preferenceHelper.getStoredNotifications()))
    val uiState: LiveData<UiState> = _uiState

    fun clearAllNotifications() {
        preferenceHelper.clearAllNotifications()
        _uiState.value = UiState(notification = preferenceHelper.getStoredNotifications())
        ViewModelHolder.dashboardViewModel?.onNotificationReceived()
    }
}
