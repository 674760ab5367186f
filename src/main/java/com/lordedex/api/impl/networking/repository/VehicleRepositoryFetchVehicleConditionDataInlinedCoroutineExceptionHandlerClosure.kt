/*
 * Coroutine exception handler that wraps an uncaught exception in Error and reports it to onError
 * from a new coroutine on the repository's scope.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VehicleRepositoryFetchVehicleConditionDataInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key,
    private val repository: VehicleRepository,
    private val onError: (Error) -> Unit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Relaunching on Main moves the callback onto the main thread; if the repository scope is
        // already cancelled, the callback never runs.
        repository.scope.launch(Dispatchers.Main) {
            onError(Error(exception))
        }
    }

}
