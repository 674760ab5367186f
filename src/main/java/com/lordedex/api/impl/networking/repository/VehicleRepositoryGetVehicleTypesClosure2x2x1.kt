package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleType

/**
 * No-op callback for the synced vehicle types.
 */
internal object VehicleRepositoryGetVehicleTypesClosure2x2x1 : (List<VehicleType>) -> Unit {
    override fun invoke(it: List<VehicleType>) {}
}
