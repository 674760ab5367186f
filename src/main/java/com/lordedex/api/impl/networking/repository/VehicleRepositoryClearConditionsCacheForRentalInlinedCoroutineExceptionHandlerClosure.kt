/*
 * Coroutine exception handler that writes any uncaught exception to Timber at debug level and does
 * nothing else, so no caller is told of the failure.
 */
package com.lordedex.api.impl.networking.repository

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class VehicleRepositoryClearConditionsCacheForRentalInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.d(exception)
    }

}
