/*
 * Success callback for VehicleConditionDetails that discards the details it receives; calling it
 * does nothing.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.cache.condition.VehicleConditionDetails

internal object VehicleRepositoryFetchVehicleConditionDataClosure2 : (VehicleConditionDetails) -> Unit {

    override fun invoke(it: VehicleConditionDetails) {
        // no-op
    }

}
