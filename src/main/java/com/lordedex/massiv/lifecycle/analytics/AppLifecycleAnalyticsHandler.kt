/*
 * Observes a lifecycle and turns its events into log lines, app lifecycle events and tracking
 * pause or resume calls. Stop resets the held session tracker and sends a background event. Start
 * and create send foreground and launch events. Pause and resume toggle AnalyticsTracker2
 * tracking. One instance is shared through getOrCreate.
 */
package com.lordedex.massiv.lifecycle.analytics

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AppLifecycleEvent
import app.analytics.SessionTracker
import app.util.AnalyticsTracker2
import app.util.AppLogger

/**
 * Class responsible for capturing Massiv app-wide analytics events
 * based on [Lifecycle.Event]s.
 */
class AppLifecycleAnalyticsHandler private constructor(
        private val analyticsManager: SessionTracker?
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppInBackground() {
        AppLogger.logTagged("AppLog", "on stop")
        analyticsManager?.resetSession()
        AppLifecycleEvent.AppBackground().send()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppInForeground() {
        AppLogger.logTagged("AppLog", "foreground")
        AppLifecycleEvent.AppForeground().send()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onAppLaunch() {
        AppLogger.logTagged("AppLog", "on create")
        AppLifecycleEvent.AppLaunch().send()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppPaused() {
        AnalyticsTracker2.pauseTracking()
        AppLogger.logTagged("AppLog", "on paused")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppResume() {
        AnalyticsTracker2.resumeTracking()
        AppLogger.logTagged("AppLog", "on resume")
    }

    companion object {
        /**
         * Volatile so that a thread's unlocked first read sees an instance another thread has
         * published.
         */
        @Volatile
        private var instance: AppLifecycleAnalyticsHandler? = null

        /**
         * The tracker argument counts only on the call that creates the instance; later calls get
         * the existing one and ignore it.
         */
        fun getOrCreate(
                massivAnalyticsManager: SessionTracker
        ): AppLifecycleAnalyticsHandler = instance ?: synchronized(this) {
            instance ?: AppLifecycleAnalyticsHandler(massivAnalyticsManager).let { instance = it; it }
        }
    }
}
