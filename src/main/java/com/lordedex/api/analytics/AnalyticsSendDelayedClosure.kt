package com.lordedex.api.analytics

import com.lordedex.api.analytics.impl.responses.AnalyticsLogEvent

internal class AnalyticsSendDelayedClosure(
  private val bufferReference: List<AnalyticsLogEvent>,
  private val analytics: Analytics
): () -> Unit {
  override fun invoke() {
    // Only send if the buffer has not been replaced in the meantime
    if (bufferReference === Analytics.bufferedEvents) {
      analytics.sendBufferedEvents()
    }
  }
}
