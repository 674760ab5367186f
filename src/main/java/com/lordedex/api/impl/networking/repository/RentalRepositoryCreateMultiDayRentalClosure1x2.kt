/*
 * Deferred completion: it holds a scheduled rental and, when invoked, passes that same instance to
 * the complete callback.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.ScheduledRental

internal class RentalRepositoryCreateMultiDayRentalClosure1x2(
    private val complete: (ScheduledRental) -> Unit,
    private val scheduledRental: ScheduledRental
) : () -> Unit {
    override fun invoke() = complete(scheduledRental)
}
