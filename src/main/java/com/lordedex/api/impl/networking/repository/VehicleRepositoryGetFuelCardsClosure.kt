package com.lordedex.api.impl.networking.repository

internal object VehicleRepositoryGetFuelCardsClosure : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {
        // the result is ignored
    }
}
