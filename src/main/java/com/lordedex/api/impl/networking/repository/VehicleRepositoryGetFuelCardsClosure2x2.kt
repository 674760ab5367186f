/*
 * Parameterless callback that passes the vehicle's fuelCards, which may be null, to the complete
 * callback.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.fuelcard.FuelCard

internal class VehicleRepositoryGetFuelCardsClosure2x2(
    private val complete: (List<FuelCard>?) -> Unit,
    private val vehicle: Vehicle,
) : () -> Unit {
    override fun invoke() {
        // Invoking it only delegates to notifyFuelCards.
        this.notifyFuelCards()
    }

    private fun notifyFuelCards() {
        complete(vehicle.fuelCards)
    }
}
