/*
 * Parameterless callback with an empty body; calling it has no effect.
 */
package com.lordedex.api.impl.networking.repository

internal object VehicleRepositoryCreateVehicleMarkerObservablesClosure3 : () -> Unit {

    override fun invoke() {
        // no-op
    }

}
