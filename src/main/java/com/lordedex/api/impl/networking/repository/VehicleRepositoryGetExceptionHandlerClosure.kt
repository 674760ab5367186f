/*
 * No-op error callback that drops every Error it receives without logging or rethrowing it.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal object VehicleRepositoryGetExceptionHandlerClosure : (Error) -> Unit {
    override fun invoke(it: Error) {
        // the error is ignored
    }
}
