package app.util

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

class PushTokenFetcher {

    private fun handleTokenResult(task: Task<String>) {
        if (!task.isSuccessful) {
            return
        }
        AnalyticsTracker2.trackPushToken(task.result)
    }

    /**
     * Fetches the push token and reports it when sending the token is enabled
     */
    fun fetchPushToken() {
        if(AppConfig.enableSendPushNotificationToken()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> handleTokenResult(task) }
        }
    }
}
