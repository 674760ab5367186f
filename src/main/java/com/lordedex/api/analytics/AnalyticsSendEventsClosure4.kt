package com.lordedex.api.analytics

// Completion callback that does nothing
internal object AnalyticsSendEventsClosure4 : () -> Unit {
  override fun invoke() { }
}
