/*
 * Suspend function object that, once launched in a coroutine, builds condition details from a
 * stored entity and passes them to the caller's callback.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.cache.condition.VehicleConditionDetails
import com.lordedex.api.impl.cache.condition.VehicleConditionEntity
import kotlinx.coroutines.CoroutineScope

internal class VehicleRepositoryFetchVehicleConditionDataClosure4x1x1(
    private val complete: (VehicleConditionDetails) -> Unit,
    private val vehicleConditionEntity: VehicleConditionEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the entity's updatedData field is read, and the scope argument is not used.
        complete(VehicleConditionDetails.from(vehicleConditionEntity.updatedData))
    }
}
