package com.lordedex.api.impl.networking.repository

import com.lordedex.api.interfaces.Error

/**
 * No-op error callback for posting vehicle conditions.
 */
internal object VehicleRepositoryPostVehicleConditionsClosure : (Error) -> Unit {
    override fun invoke(it: Error) {
        // NO-OP
    }
}
