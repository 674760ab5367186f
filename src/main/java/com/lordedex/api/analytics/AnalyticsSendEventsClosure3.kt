package com.lordedex.api.analytics

import com.lordedex.api.analytics.impl.responses.AnalyticsLogEvent
import com.lordedex.api.interfaces.Error

internal class AnalyticsSendEventsClosure3(
  private val events: List<AnalyticsLogEvent>
) : (Error) -> Unit {
  override fun invoke(it: Error) {
    // Put the events back into the buffer so they are retried later
    synchronized(Analytics::class.java) { Analytics.bufferedEvents.addAll(events) }
  }
}
