/*
 * Mutable set of analytics key/value pairs in which writing an existing key replaces its earlier
 * value.
 */
package com.lordedex.api.analytics.interfaces.models

class AnalyticsData {
  private val data = HashMap<String, Any>()

  fun addAllEntries(map: Map<String, Any>) {
    data.putAll(map)
  }

  fun addEntry(key: String, value: Any) {
    data[key] = value
  }

  /**
   * Returns the live backing map rather than a copy, so later additions show through it.
   */
  fun getAdditionalAnalyticsData(): Map<String, Any> = data

  companion object {
    fun entry(key: String, value: Any): AnalyticsData {
      val data = AnalyticsData()
      data.addEntry(key, value)
      return data
    }
  }
}
