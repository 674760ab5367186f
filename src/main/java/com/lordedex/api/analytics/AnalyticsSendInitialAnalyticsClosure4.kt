/*
 * Function object that sends the initial analytics data through LordedexImpl and applies the
 * returned batch size and reporting interval to Analytics.
 */
package com.lordedex.api.analytics

import com.lordedex.api.analytics.impl.responses.AnalyticsData
import com.lordedex.api.impl.networking.LordedexImpl

internal class AnalyticsSendInitialAnalyticsClosure4(
  private val lordedexImpl: LordedexImpl,
  private val data: AnalyticsData
) : () -> Unit {
  override fun invoke() {
    val settings = lordedexImpl.sendAnalyticsInitialData(data)
    // A null setting leaves the current Analytics value unchanged.
    settings.batchSize?.let { Analytics.batchSize = it }
    settings.reportingInterval?.let { Analytics.reportingInterval = it }
  }
}
