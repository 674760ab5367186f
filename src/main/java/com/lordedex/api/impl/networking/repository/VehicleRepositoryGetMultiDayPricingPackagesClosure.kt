/*
 * Parameterless function that chooses a multi-day service for a vehicle and then synchronously
 * fetches that service's pricing packages for the vehicle's type through the repository's
 * networking executor. The result is whatever execute returns, and it may be null.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.responses.multiday.MultiDayPricingPackage
import com.lordedex.api.utils.findCarsharingService

internal class VehicleRepositoryGetMultiDayPricingPackagesClosure(
    private val vehicle: Vehicle,
    private val multiDayServices: List<Service>,
    private val repository: VehicleRepository,
) : () -> List<MultiDayPricingPackage>? {
    override fun invoke(): List<MultiDayPricingPackage>? {
        // Search for a carsharing service that matches one already assigned to the vehicle
        val multiDayService = vehicle.services?.let {
            // This runs only when vehicle.services is non-null. If the list is null, or no match
            // is found, the lowest-autoPickRank fallback below is used.
            multiDayServices.findCarsharingService(it)
        }
            ?: /* if unsuccessful, default to service which has the lowest autoPickRank */
            multiDayServices.minByOrNull { service ->
                service.autoPickRank
            }

        // If multiDayServices is empty, minByOrNull returns null and serviceId is sent as 0L.
        return repository.networking.execute(
            repository.retrofitCalls.getMultiDayPricingPackages(
                microserviceBaseUrl = repository.microServiceBaseUrl,
                serviceId = multiDayService?.id ?: 0L,
                vehicleType = vehicle.vehicleTypeId,
            )
        )
    }
}
