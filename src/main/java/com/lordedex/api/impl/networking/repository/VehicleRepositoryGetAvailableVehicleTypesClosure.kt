package com.lordedex.api.impl.networking.repository

internal object VehicleRepositoryGetAvailableVehicleTypesClosure : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {
        // the result is ignored
    }
}
