/*
 * Suspend block that ignores its coroutine scope and simply calls the completion callback on the
 * current dispatcher.
 */
package com.lordedex.api.impl.networking.repository

import kotlinx.coroutines.CoroutineScope

internal class VehicleRepositoryCreateVehicleDamageReportClosure3x2(
    private val complete: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        complete()
    }

}
