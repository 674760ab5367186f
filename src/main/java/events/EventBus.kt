package events

import app.analytics2.AnalyticsManager

/**
 * Screen views: a screen registers when it is shown and is reported to analytics under its screen name.
 */
object EventBus {

    interface EventListener {
        fun getScreenName(): String?
    }

    @JvmStatic
    fun register(listener: EventListener) {
        listener.getScreenName()?.let { AnalyticsManager.trackEvent(it, HashMap()) }
    }
}
