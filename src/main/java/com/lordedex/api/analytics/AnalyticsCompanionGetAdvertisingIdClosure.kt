package com.lordedex.api.analytics

// Completion callback that does nothing
internal object AnalyticsCompanionGetAdvertisingIdClosure : () -> Unit {
  override fun invoke() { }
}
