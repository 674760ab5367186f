/*
 * Zero-argument function object that builds the device context from the given Analytics instance
 * and passes it straight to complete.
 */
package com.lordedex.api.analytics

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext

internal class AnalyticsGetDeviceContextClosure(
  private val complete: (AnalyticsDeviceContext) -> Unit,
  private val analytics: Analytics
) : () -> Unit {
  override fun invoke() {
    complete(analytics.buildDeviceContext())
  }
}
