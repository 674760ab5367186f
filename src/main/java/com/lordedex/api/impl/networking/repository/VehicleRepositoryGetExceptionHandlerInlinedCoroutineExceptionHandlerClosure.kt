/*
 * Coroutine exception handler that wraps any uncaught Throwable in the library's Error type,
 * passes it to the onError callback and then logs it at debug level through Timber.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class VehicleRepositoryGetExceptionHandlerInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key,
    private val onError: (Error) -> Unit,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The callback runs before the log call, so if onError throws, the log line is skipped.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        onError(Error(throwable = exception))
        Timber.d("CoroutineExceptionHandler got $exception")
    }
}
