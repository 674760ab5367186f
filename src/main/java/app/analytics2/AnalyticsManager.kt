/*
 * Fans analytics calls out to a shared set of trackers. initTrackers fills the set through the
 * factory, one entry per requested type. trackEvent, identify and setBlocked then forward to each
 * non-null entry, so trackers must be initialised before those calls reach anyone.
 */
package app.analytics2

import android.app.Application
import com.lordedex.api.impl.responses.Customer
import java.util.ArrayList
import java.util.LinkedHashSet

object AnalyticsManager {
  fun setBlocked(blocked: Boolean, customer: Customer?) {
    for (eventTrackerInterface2 in trackers) {
      if (eventTrackerInterface2 != null) {
        eventTrackerInterface2.setBlocked(blocked, customer)
      }
    }
  }

  fun initTrackers(
    application: Application,
    eventTrackerFactory: TrackerFactory,
    trackerAnalyticsSet: ArrayList<EventTrackerInterface.AnalyticsType>
  ) {
    for (analyticsType in trackerAnalyticsSet) {
      trackers.add(eventTrackerFactory.createTracker(application, analyticsType))
    }
  }

  fun trackEvent(eventName: String, properties: MutableMap<String, String>) {
    for (eventTrackerInterface2 in trackers) {
      eventTrackerInterface2?.trackEvent(eventName, properties)
    }
  }

  fun identify(customer: Customer?) {
    for (eventTrackerInterface2 in trackers) {
      eventTrackerInterface2?.identify(customer)
    }
  }

  /**
   * Keeps insertion order. The factory returns null for disabled types, so this set can hold one
   * null entry. Equal trackers collapse to one entry, and any two LeanplumTracker instances are
   * equal.
   */
  private val trackers: MutableSet<EventTrackerInterface?> = LinkedHashSet()
}
