package com.ri.rechargeportal.data.services.firebase

import com.google.firebase.messaging.FirebaseMessaging

object FirebaseHelper {
    /**
     * Calls back once, on the main thread, with the token or with null when it can't be had
     * (the task failed, or Firebase isn't initialised).
     */
    fun getFCMToken(onToken: (String?) -> Unit) {
        val task = try {
            FirebaseMessaging.getInstance().token
        } catch (e: IllegalStateException) {
            onToken(null)
            return
        }
        task.addOnCompleteListener { onToken(if (it.isSuccessful) it.result else null) }
    }
}
