/*
 * No-op callback for a list of vehicle documents; every list it receives is discarded.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.VehicleDocument

internal object VehicleRepositoryGetVehicleDocumentsClosure1x1 : (List<VehicleDocument>) -> Unit {
    override fun invoke(it: List<VehicleDocument>) {
        // the result is ignored
    }
}
