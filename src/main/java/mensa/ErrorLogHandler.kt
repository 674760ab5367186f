/*
 * Coroutine exception handler that logs each uncaught exception with Timber, then passes it to the
 * callback wrapped in a new BluetoothError.
 */
package mensa

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import errors.BluetoothError
import timber.log.Timber

class ErrorLogHandler(
    key: CoroutineExceptionHandler.Key,
    private val callback: (BluetoothError) -> Unit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d(exception)
        callback.invoke(BluetoothError(exception))
    }

}
