package com.lordedex.api.impl.networking.repository

/**
 * No-op callback used when locking a vehicle.
 */
internal object VehicleRepositoryLockVehicleClosure : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {}
}
