/*
 * Defers linking a business profile to a customer as a suspend function value that yields Unit.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.LinkBusinessProfileRequest
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryLinkBusinessProfileInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long,
    private val activationCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The activation code is wrapped in a new LinkBusinessProfileRequest on each invoke, and
        // whatever the service call returns is discarded.
        repository.customerAuthenticationService.linkBusinessProfile(
            id = customerId,
            linkBusinessProfileRequest = LinkBusinessProfileRequest(activationCode = activationCode)
        )
    }
}
