/*
 * Calls complete first, then creates the vehicle observable from the impl's current services.
 */
package com.lordedex.api.impl.networking

internal class CarsharingImplInitializeClosure3(private val complete: () -> Unit, private val impl: CarsharingImpl) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        complete.invoke()
        impl.vehicleRepository.createVehicleObservable(impl.services)
    }
}
