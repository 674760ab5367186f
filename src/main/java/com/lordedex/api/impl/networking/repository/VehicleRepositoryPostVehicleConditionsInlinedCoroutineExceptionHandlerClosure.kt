package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine exception handler that passes every exception to the error callback and schedules
 * another vehicle conditions sync unless the submission was illegal.
 *
 * @param repository to use when making backend calls
 * @param catch callback to invoke with an [Error]
 */
class VehicleRepositoryPostVehicleConditionsInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key,
    private val repository: VehicleRepository,
    private val `catch`: (Error) -> Unit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Report the error, then try to sync again in a little bit.
        repository.scope.launch(Dispatchers.Main) {
            `catch`(Error(exception))
        }

        if (exception is Error && exception.errorCode == SdkErrorCode.ILLEGAL_VEHICLE_CONDITION_REPORT_SUBMISSION.code) {
            return
        }

        repository.syncVehicleConditions(delay = 30000L)
    }
}
