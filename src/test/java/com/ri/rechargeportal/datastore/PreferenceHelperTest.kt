package com.ri.rechargeportal.datastore

import com.ri.rechargeportal.AppTest
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.ri.rechargeportal.domain.aeps.model.AEPS1ServiceDetails
import com.ri.rechargeportal.domain.contactUs.model.ContactUsData
import com.ri.rechargeportal.domain.dashboard.model.OtherServicePanCardDetails
import com.ri.rechargeportal.domain.notification.model.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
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
        assertEquals(listOf("Fund", "Recharge"), PreferenceHelper(app).getStoredNotifications().map { it.title })

        helper.addNotification(Notification("Fund", "Rs 100 debited"))
        assertEquals(1, helper.getUnreadNotificationCount())
        helper.clearAllNotifications()
        assertTrue(helper.getStoredNotifications().isEmpty())
    }

    @Test
    fun serviceDetailsAreSavedReadBackAndRemovedOnNull() {
        val pan = OtherServicePanCardDetails("Yes", "Active", "UTI", 107.0)
        helper.savePancardServiceDetails(pan)
        helper.saveAEPS1ServiceDetails(AEPS1ServiceDetails("Yes", "Active", "Bank1"))
        assertEquals(pan, PreferenceHelper(app).getPancardServiceDetails())
        assertEquals("Bank1", helper.getAEPS1ServiceDetails()?.provider)

        helper.savePancardServiceDetails(null)
        assertNull(helper.getPancardServiceDetails())
        assertEquals("Bank1", helper.getAEPS1ServiceDetails()?.provider)
    }

    @Test
    fun contactUsCacheIsFreshAfterSavingAndExpiredWithoutTimestampOrAfterClearing() {
        assertTrue(helper.isContactUsCacheExpired())
        helper.saveContactUsData(ContactUsData("9000000001", "9000000002", "help@portal.example", "Jaipur", null, null))
        helper.saveContactUsLastFetchedTime()
        assertFalse(helper.isContactUsCacheExpired())
        assertEquals("help@portal.example", helper.getContactUsData()?.email)

        helper.clearContactUsCache()
        assertTrue(helper.isContactUsCacheExpired())
        assertNull(helper.getContactUsData())
    }

    @Test
    fun biometricFlagIsKeptPerUser() {
        helper.setBiometricEnabled("12", true)
        assertTrue(helper.isBiometricEnabled("12"))
        assertFalse(helper.isBiometricEnabled("1"))
        assertFalse(helper.isBiometricEnabled("123"))
    }
}
