/*
 * Callback that records a vehicle's marker type in the repository's map, keyed by the vehicle id
 * captured at construction.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleMarkerType

internal class VehicleRepositoryCreateVehicleMarkerObservablesVehicleMarkerObservableClosure5x1x2(
    private val repository: VehicleRepository,
    private val id: Long
): (VehicleMarkerType?) -> Unit {

    override fun invoke(type: VehicleMarkerType?) {
        // Overwrites any earlier entry for this id, and a null type is written too.
        repository.vehicleIdToMarkerMap[id] = type
    }

}
