package util

import androidx.fragment.app.Fragment
import app.util.AnalyticsTracker2

/** Reports an analytics event (a button click, a choice) from a fragment. */
fun Fragment.trackAnalyticsEvent(eventName: String, category: String) = AnalyticsTracker2.trackAnalyticsEvent(eventName, category)
