/*
 * Error callback with an empty body, so any Error passed in is discarded.
 */
package com.lordedex.api.analytics

import com.lordedex.api.interfaces.Error

internal object AnalyticsSendInitialAnalyticsClosure2 : (Error) -> Unit {
  override fun invoke(it: Error) { }
}
