/*
 * Defers fetching a customer's registration steps, keyed by the stored id, as a suspend function
 * value that returns the service's RegistrationStepsResponse unchanged.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.RegistrationStepsResponse
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryGetRegistrationStepsInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long
) : suspend (CoroutineScope) -> RegistrationStepsResponse {
    override suspend fun invoke(scope: CoroutineScope): RegistrationStepsResponse {
        return repository.customerAuthenticationService.getRegistrationStep(id = customerId)
    }
}
