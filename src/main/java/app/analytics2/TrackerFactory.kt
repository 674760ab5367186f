/*
 * Maps an analytics type to a tracker. LEANPLUM yields a tracker built from AppConfig's id and
 * keys, but only when AppConfig enables Leanplum. Every other case yields null.
 */
package app.analytics2

import android.app.Application
import app.util.AppConfig

object TrackerFactory {
  fun createTracker(
    application: Application,
    selectedAnalytics: EventTrackerInterface.AnalyticsType
  ): EventTrackerInterface? {
    return when (selectedAnalytics) {
      EventTrackerInterface.AnalyticsType.LEANPLUM -> {
        if (AppConfig.isLeanplumAnalyticsEnabled()) {
          LeanplumTracker(
            application,
            AppConfig.getLeanplumAppId(),
            AppConfig.getLeanplumDevKey(),
            AppConfig.getLeanplumProdKey()
          )
        } else {
          null
        }
      }
      else -> null
    }
  }

}
