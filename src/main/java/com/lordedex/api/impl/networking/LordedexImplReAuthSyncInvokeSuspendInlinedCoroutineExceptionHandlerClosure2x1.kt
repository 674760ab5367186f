/*
 * Coroutine exception handler that logs any uncaught throwable through Timber at error level with
 * a fixed reAuth message; the exception is neither rethrown nor passed to a callback.
 */
package com.lordedex.api.impl.networking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Unlike the cache handlers, it takes no callback, so callers learn of the failure only through
 * the log.
 */
class LordedexImplReAuthSyncInvokeSuspendInlinedCoroutineExceptionHandlerClosure2x1(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e(exception, "Faced exception during reAuth")
    }
}
