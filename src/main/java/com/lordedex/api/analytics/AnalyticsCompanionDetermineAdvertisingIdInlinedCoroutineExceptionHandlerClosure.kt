/*
 * Coroutine exception handler that logs an uncaught throwable and then calls complete, so
 * completion is still reported after a failure; the supplied key is its lookup key in the
 * coroutine context.
 */
package com.lordedex.api.analytics

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class AnalyticsCompanionDetermineAdvertisingIdInlinedCoroutineExceptionHandlerClosure(
  key: CoroutineExceptionHandler.Key,
  private val complete: () -> Unit,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    Timber.e("Exception determining Advertising ID: $exception")
    complete()
  }
}
