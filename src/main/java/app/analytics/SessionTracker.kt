package app.analytics

import android.content.Context
import android.os.SystemClock
import app.analytics2.AnalyticsManager
import com.gigcarshare.R

/**
 * Times the customer's map session: [start] opens it, [flush] reports its length through
 * [AnalyticsManager], [resetSession] drops it when the app goes to the background.
 */
class SessionTracker private constructor(private val analyticsManager: AnalyticsManager) {

    private var eventName: String? = null
    private var startedAt = 0L

    fun start(context: Context?) {
        eventName = context?.getString(R.string.event_name_mobile_session)
        startedAt = SystemClock.elapsedRealtime()
    }

    fun flush() {
        val name = eventName ?: return
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        analyticsManager.trackEvent(name, mutableMapOf("duration_seconds" to seconds.toString()))
        resetSession()
    }

    fun resetSession() {
        eventName = null
        startedAt = 0L
    }

    companion object {
        @Volatile
        private var instance: SessionTracker? = null

        fun get(analyticsManager: AnalyticsManager): SessionTracker = instance ?: synchronized(this) {
            instance ?: SessionTracker(analyticsManager).also { instance = it }
        }
    }
}
