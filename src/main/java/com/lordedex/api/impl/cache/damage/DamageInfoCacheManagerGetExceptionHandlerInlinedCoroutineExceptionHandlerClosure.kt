/*
 * Forwards each uncaught coroutine exception, wrapped in Error, to the supplied callback and then
 * writes a debug log line.
 */
package com.lordedex.api.impl.cache.damage

import com.lordedex.api.interfaces.Error
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Reports an uncaught coroutine exception to [onError] and logs it.
 */
class DamageInfoCacheManagerGetExceptionHandlerInlinedCoroutineExceptionHandlerClosure(key: CoroutineExceptionHandler.Key, private val onError: (Error) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The callback runs before logging, so if onError throws, the Timber line is skipped.
        onError(Error(exception))
        Timber.d("CoroutineExceptionHandler got $exception")
    }
}
