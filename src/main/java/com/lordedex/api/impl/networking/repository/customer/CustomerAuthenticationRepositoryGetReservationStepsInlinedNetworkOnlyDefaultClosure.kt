/*
 * Defers fetching the reservation steps available to a customer, keyed by the stored id, as a
 * suspend function value over a CoroutineScope; the service result is returned unchanged.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.reservationcriteria.AvailableReservationSteps
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryGetReservationStepsInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long
) : suspend (CoroutineScope) -> AvailableReservationSteps {
    override suspend fun invoke(scope: CoroutineScope): AvailableReservationSteps {
        return repository.customerAuthenticationService.getReservationSteps(id = customerId)
    }
}
