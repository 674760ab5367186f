/*
 * Error callback that discards the Error it receives and has no effect.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal object VehicleRepositoryCreateVehicleMarkerObservablesClosure2 : (Error) -> Unit {

    override fun invoke(it: Error) {
        // no-op
    }

}
