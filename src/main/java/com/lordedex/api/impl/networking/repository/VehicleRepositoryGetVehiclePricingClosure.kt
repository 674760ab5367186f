package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.PricingInfo
import com.lordedex.api.impl.responses.Vehicle

/**
 * Callback invoked with the pricing of a vehicle. Sets the profile mode, adds the pricing to the
 * pricing cache and passes it on.
 *
 * @param profileMode profile mode for the pricing and cache
 * @param repository repository holding the pricing cache
 * @param vehicle vehicle whose pricing is being retrieved
 * @param complete completion callback invoked with the pricing
 */
internal class VehicleRepositoryGetVehiclePricingClosure(
    private val profileMode: Customer.ProfileMode,
    private val repository: VehicleRepository,
    private val vehicle: Vehicle,
    private val complete: (PricingInfo) -> Unit
) : (PricingInfo) -> Unit {

    override fun invoke(pricingInfo: PricingInfo) {
        pricingInfo.mode = profileMode

        repository.pricingCache.put(vehicle.id, pricingInfo)
        complete(pricingInfo)
    }
}
