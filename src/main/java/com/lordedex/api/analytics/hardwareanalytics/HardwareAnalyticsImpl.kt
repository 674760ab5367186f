/*
 * Adapts the hardware library's EventSender to this module's analytics, so each hardware event is
 * sent as a BLE analytics record.
 */
package com.lordedex.api.analytics.hardwareanalytics

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.analytics.interfaces.models.AnalyticsData
import mensa.hardware.api.EventSender

class HardwareAnalyticsImpl(val analyticsHandler: AnalyticsHandler) : EventSender {
  override fun send(type: String, data: Map<String, Any>) {
    analyticsHandler.sendBLEAnalytics(
        type,
        AnalyticsData().apply {
          // Every entry is copied into a new AnalyticsData, and the event type becomes the
          // subcategory.
          addAllEntries(data)
        }
    )
  }
}
