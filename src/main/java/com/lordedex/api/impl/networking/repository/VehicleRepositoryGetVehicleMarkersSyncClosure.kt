package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleMarkerUrl

/**
 * No-op callback for the synced vehicle marker urls.
 */
internal object VehicleRepositoryGetVehicleMarkersSyncClosure : (List<VehicleMarkerUrl>) -> Unit {
    override fun invoke(it: List<VehicleMarkerUrl>) {}
}
