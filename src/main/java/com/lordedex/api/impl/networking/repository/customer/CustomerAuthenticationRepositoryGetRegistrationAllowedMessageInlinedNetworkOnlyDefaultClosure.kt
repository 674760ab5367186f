/*
 * Defers asking the service for a registration-allowed message at a given point, captured as
 * latitude and longitude, as a suspend function value over a CoroutineScope.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.RegistrationAllowedMessage
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryGetRegistrationAllowedMessageInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val latitude: Double,
    private val longitude: Double
) : suspend (CoroutineScope) -> RegistrationAllowedMessage {
    override suspend fun invoke(scope: CoroutineScope): RegistrationAllowedMessage {
        // Both coordinates are passed by name, so their order cannot be swapped at this call.
        return repository.customerAuthenticationService.getRegistrationAllowedMessage(latitude = latitude, longitude = longitude)
    }
}
