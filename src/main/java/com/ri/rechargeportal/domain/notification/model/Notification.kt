package com.ri.rechargeportal.domain.notification.model

/**
 * A received push message as PreferenceHelper keeps it; isRead is false until the list is opened.
 */
data class Notification(
    val title: String?,
    val message: String?,
    val isRead: Boolean = false
)
