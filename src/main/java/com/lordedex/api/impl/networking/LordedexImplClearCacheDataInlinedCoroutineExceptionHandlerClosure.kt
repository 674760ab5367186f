/*
 * Coroutine exception handler that wraps each uncaught throwable in an Error and hands it to
 * onError; the coroutine context argument is never read.
 */
package com.lordedex.api.impl.networking

import com.lordedex.api.interfaces.Error
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key is typed as CoroutineExceptionHandler.Key, so this element can only fill the
 * exception-handler slot of a context.
 */
class LordedexImplClearCacheDataInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key,
    private val onError: (Error) -> Unit
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        onError(Error(exception))
    }
}
