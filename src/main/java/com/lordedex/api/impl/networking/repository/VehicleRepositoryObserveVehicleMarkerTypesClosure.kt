package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleMarkerType

/**
 * Callback invoked with an observed vehicle marker type. Passes it on to the update callback.
 *
 * @param update callback to invoke with the vehicle marker type retrieved
 */
internal class VehicleRepositoryObserveVehicleMarkerTypesClosure(
    private val update: (VehicleMarkerType?) -> Unit
) : (VehicleMarkerType?) -> Unit {

    override fun invoke(type: VehicleMarkerType?) {
        update(type)
    }
}
