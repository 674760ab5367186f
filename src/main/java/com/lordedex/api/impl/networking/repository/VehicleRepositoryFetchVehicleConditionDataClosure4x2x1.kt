/*
 * Suspend function object that, once launched in a coroutine, converts an internal condition
 * details object it already holds to the public type and passes it to the callback.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.cache.condition.VehicleConditionDetailsInternal
import kotlinx.coroutines.CoroutineScope

internal class VehicleRepositoryFetchVehicleConditionDataClosure4x2x1(
    private val complete: (VehicleConditionDetails) -> Unit,
    private val vehicleConditionDetails: VehicleConditionDetailsInternal,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No cache entity is read here, and the scope argument is not used.
        complete(VehicleConditionDetails.from(vehicleConditionDetails))
    }
}
