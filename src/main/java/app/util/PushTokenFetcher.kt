package app.util

import com.google.android.gms.tasks.Task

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
            ka.a_2.a(ja.a_2.a).k().addOnCompleteListener { task -> handleTokenResult(task) }
        }
    }
}
