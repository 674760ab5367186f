/*
 * Receives a fetched scheduled rental. When the captured rental belongs to the same request ID, it
 * attaches the scheduled rental and writes that rental back to the cache.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.ScheduledRental

internal class ScheduledRentalRepositoryGetScheduledRentalByRequestIDClosure2(private val rental: Rental?, private val id: Long, private val repository: ScheduledRentalRepository, private val onComplete: (ScheduledRental) -> Unit) : (ScheduledRental) -> Unit {
    override fun invoke(scheduledRental: ScheduledRental) {
        rental?.run {
            if(scheduledRentalRequestId == id) {
                internalScheduledRental = scheduledRental
                repository.lordedexImpl.rentalCache.set(this)
            }
        }
        // This runs whether or not the cache was updated, including when rental is null.
        onComplete.invoke(scheduledRental)
    }
}
