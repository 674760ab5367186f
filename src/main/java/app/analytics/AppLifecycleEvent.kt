package app.analytics

import app.analytics2.AnalyticsManager

/**
 * The app's lifecycle events, each sent to the analytics trackers by [send].
 */
sealed class AppLifecycleEvent(private val eventName: String) {

    class AppLaunch : AppLifecycleEvent("mobile_app_launch")
    class AppForeground : AppLifecycleEvent("mobile_app_foreground")
    class AppBackground : AppLifecycleEvent("mobile_app_background")

    fun send() {
        AnalyticsManager.trackEvent(eventName, HashMap())
    }
}
