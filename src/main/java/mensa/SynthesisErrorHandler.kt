/*
 * Coroutine exception handler for the synthesis upload: logs the exception and a failure message
 * with Timber, then sends an error analytics event whose single field holds the exception's
 * toString text.
 */
package mensa

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

class SynthesisErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val provider: MensaHardwareProvider
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d(exception)
        Timber.d("Failed to send BLE Synthesis")

        provider.getAnalytics().send(
            "MENSA SYNTHESIS_API_ERROR",
            mapOf(
                "SYNTHESIS_API_ERROR" to exception.toString(),
            )
        )
    }
}
