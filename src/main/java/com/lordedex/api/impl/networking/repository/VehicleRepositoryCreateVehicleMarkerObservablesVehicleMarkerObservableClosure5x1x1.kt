/*
 * Singleton function object of type (Error) -> Unit whose empty body drops each error.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

internal object VehicleRepositoryCreateVehicleMarkerObservablesVehicleMarkerObservableClosure5x1x1 : (Error) -> Unit {

    override fun invoke(it: Error) {
        // no-op
    }

}
