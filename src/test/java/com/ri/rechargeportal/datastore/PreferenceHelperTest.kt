/*
 * Checks PreferenceHelper's notification list: newest first, an unread count that marking all as
 * read resets, persistence across helper instances, and clearing.
 */
package com.ri.rechargeportal.datastore

import com.ri.rechargeportal.AppTest
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.ri.rechargeportal.domain.notification.model.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreferenceHelperTest : AppTest() {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val helper = PreferenceHelper(app)

    @Test
    fun notificationsRunNewestFirstAndCountUnreadUntilMarkedRead() {
        helper.addNotification(Notification("Recharge", "Rs 199 to 9876543210 succeeded"))
        helper.addNotification(Notification("Fund", "Rs 5000 credited"))
        assertEquals(listOf("Fund", "Recharge"), helper.getStoredNotifications().map { it.title })
        assertEquals(2, helper.getUnreadNotificationCount())

        helper.markAllNotificationsAsRead()
        assertEquals(0, helper.getUnreadNotificationCount())
        // A new helper over the same Application reads the same list, so notifications are stored
        // rather than held only in one instance.
        assertEquals(listOf("Fund", "Recharge"), PreferenceHelper(app).getStoredNotifications().map { it.title })

        helper.addNotification(Notification("Fund", "Rs 100 debited"))
        // Only notifications added after marking all as read count as unread.
        assertEquals(1, helper.getUnreadNotificationCount())
        helper.clearAllNotifications()
        assertTrue(helper.getStoredNotifications().isEmpty())
    }
}
