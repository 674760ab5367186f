/*
 * Adapter that passes each list of available vehicle type details unchanged to the wrapped
 * callback, so the callback can be used where this function type is expected.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail

internal class VehicleRepositoryGetAvailableVehicleTypesAvailableVehicleTypesPaginatedObservableClosure2x1(
    private val complete: (List<AvailableVehicleTypeDetail>) -> Unit
) : (List<AvailableVehicleTypeDetail>) -> Unit {
    override fun invoke(it: List<AvailableVehicleTypeDetail>) = complete(it)
}
