/*
 * Blocking lookup that chooses a multi-day service for a vehicle and fetches the customer's final
 * multi-day price for the given rental hours.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.AvailableVehicleTypeDetail
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.utils.findCarsharingService

internal class VehicleRepositoryFetchFinalMultiDayPriceClosure(
    private val vehicle: Vehicle,
    private val multiDayServices: List<Service>,
    private val repository: VehicleRepository,
    private val rentalHours: Double,
) : () -> AvailableVehicleTypeDetail {

    override fun invoke(): AvailableVehicleTypeDetail {
        // Prefers the carsharing service matched against the vehicle's own services; with no
        // vehicle services or no match, falls back to the lowest autoPickRank.
        val selectedService = vehicle.services
            ?.let { multiDayServices.findCarsharingService(it) }
            ?: multiDayServices.minByOrNull { it.autoPickRank }
        // Only the first entry of results is returned; an empty results throws
        // NoSuchElementException.
        return repository
            .networking
            .execute(repository.retrofitCalls.getFinalMultiDayPrice(
                repository.microServiceBaseUrl,
                Role.CUSTOMER,
                selectedService?.id.toString(),
                rentalHours,
                vehicle.vehicleTypeId,
            )).results.first()
    }

}
