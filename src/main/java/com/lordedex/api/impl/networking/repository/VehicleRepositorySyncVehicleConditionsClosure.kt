/*
 * Callback with no arguments that does nothing, for places that need a completion callback.
 */
package com.lordedex.api.impl.networking.repository

internal object VehicleRepositorySyncVehicleConditionsClosure : () -> Unit {
    override fun invoke() {}
}
