/*
 * Callback that accepts a Unit value and does nothing with it.
 */
package com.lordedex.api.analytics

internal object AnalyticsSendInitialAnalyticsClosure3 : (Unit) -> Unit {
  override fun invoke(p1: Unit) { }
}
