/*
 * onMessageReceived does its work in this order: it builds a title and body, stores them through
 * PreferenceHelper, notifies the dashboard view model held in ViewModelHolder, shows a system
 * notification, then posts a toast to the main thread. languageText picks the body from the "lang"
 * payload. showNotification returns early when the notification permission is not granted, and
 * showToast inflates a custom layout. Each notification id is taken from the clock.
 */
package com.ri.rechargeportal.presentation.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ri.rechargeportal.databinding.CustomNotificationLayoutBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.notification.model.Notification
import com.ri.rechargeportal.domain.notification.model.TransactionLanguageJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Receives the portal's push messages: each is stored as a Notification (newest first), raises
 * the dashboard's notification event for the unread badge, shows as a system notification that
 * opens the notification list, and as a custom toast while the app runs.
 *
 * A transaction message may carry its text per language in "lang" ({"Hindi", "Bangali",
 * "English"}); the language chosen in the audio settings for its "type" (Recharge, Payment, AEPS,
 * MATM) picks the text, English when that one is missing.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val preferenceHelper = PreferenceHelper.getInstance(this)
        // The data payload wins over the notification payload, for both title and body.
        val title = message.data["title"] ?: message.notification?.title
        // Body order is: the language text, then data["message"], then the notification body. Any
        // of them may be null.
        val body = languageText(preferenceHelper, message.data) ?: message.data["message"] ?: message.notification?.body
        preferenceHelper.addNotification(Notification(title, body))
        ViewModelHolder.dashboardViewModel?.onNotificationReceived()
        showNotification(title, body)
        // onMessageReceived is not called on the main thread, and a Toast needs a Looper thread,
        // so the toast is posted to the main looper.
        Handler(Looper.getMainLooper()).post { showToast(title, body) }
    }

    private fun languageText(preferenceHelper: PreferenceHelper, data: Map<String, String>): String? {
        // A missing "lang" key, or JSON that fails to parse, gives null, so the caller falls back
        // to data["message"].
        val texts = data["lang"]?.let { runCatching { TransactionLanguageJsonAdapter(Moshi.Builder().build()).fromJson(it) }.getOrNull() }
            ?: return null
        // A missing or unrecognised type uses the recharge language.
        val language = when (data["type"]) {
            "Payment" -> preferenceHelper.storedSelectedPaymentLanguage
            "AEPS" -> preferenceHelper.storedSelectedAEPSLanguage
            "MATM" -> preferenceHelper.storedSelectedMAtmLanguage
            else -> preferenceHelper.storedSelectedRechargeLanguage
        }
        // Only Hindi and Bangali pick a translation. English, any other setting, or a missing
        // translation falls back to English. For example, type "AEPS" with the AEPS language set
        // to Hindi and no Hindi text returns the English text, which may itself be null.
        return when (language) {
            "Hindi" -> texts.Hindi
            "Bangali" -> texts.Bangali
            else -> null
        } ?: texts.English
    }

    private fun showNotification(title: String?, body: String?) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
        // Creating a channel with an id that already exists does not make a duplicate, which is
        // why this can run on every message.
        getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent to NotificationActivity.
        val open = PendingIntent.getActivity(this, 0, Intent(this, NotificationActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The millisecond clock, cut to an Int, gives each message its own id, so a new message
        // adds a notification instead of replacing the last one.
        NotificationManagerCompat.from(this).notify(System.currentTimeMillis().toInt(), notification)
    }

    /**
     * Custom toast views are deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun showToast(title: String?, body: String?) {
        val binding = CustomNotificationLayoutBinding.inflate(LayoutInflater.from(this))
        binding.icon.setImageResource(android.R.drawable.ic_popup_reminder)
        binding.title.text = title
        binding.message.text = body
        Toast(this).apply {
            view = binding.root
            duration = Toast.LENGTH_LONG
        }.show()
    }

    companion object {
        private const val CHANNEL = "Notifications"
    }
}
