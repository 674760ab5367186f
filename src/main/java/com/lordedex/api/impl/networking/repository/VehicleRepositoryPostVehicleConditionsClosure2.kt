package com.lordedex.api.impl.networking.repository

/**
 * No-op completion callback for posting vehicle conditions.
 */
internal object VehicleRepositoryPostVehicleConditionsClosure2 : () -> Unit {
    override fun invoke() {
        // NO-OP
    }
}
