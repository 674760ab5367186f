/*
 * Callback taking Unit that ignores its argument and does nothing.
 */
package com.lordedex.api.impl.networking.repository

internal object VehicleRepositoryUnlockVehicleClosure : (Unit) -> Unit {
    override fun invoke(p1: Unit) {}
}
