/*
 * Supplies a price estimate for a scheduled rental. It builds a Retrofit call from the
 * microservice base URL and the request's dates, vehicle type, service and station, then runs it
 * through the repository's network executor.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.requests.ScheduledRentalRequest
import com.lordedex.api.impl.responses.Price

internal class ScheduledRentalRepositoryGetScheduledRentalEstimateClosure(private val scheduledRentalRequest: ScheduledRentalRequest, private val repository: ScheduledRentalRepository) : () -> Price {
    override fun invoke(): Price {
        // The arguments are positional, so their order must match the parameter order of
        // getScheduledRentalEstimate.
        return repository.networkExecutor.executeCall(
            repository.retrofitCalls.getScheduledRentalEstimate(
                repository.microServiceBaseUrl,
                scheduledRentalRequest.startDateTime,
                scheduledRentalRequest.endDateTime,
                scheduledRentalRequest.vehicleTypeId,
                scheduledRentalRequest.serviceId,
                scheduledRentalRequest.stationId
            )
        )
    }
}
