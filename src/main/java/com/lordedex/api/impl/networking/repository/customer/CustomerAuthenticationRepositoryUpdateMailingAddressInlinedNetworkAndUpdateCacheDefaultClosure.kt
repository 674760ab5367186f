/*
 * Holds a customer id and a mailing address request. When invoked as a suspend (CoroutineScope) ->
 * Customer, it forwards both to the service's updateMailingAddressV3.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryUpdateMailingAddressInlinedNetworkAndUpdateCacheDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long,
    private val updateMailingAddressRequest: UpdateMailingAddressRequest
) : suspend (CoroutineScope) -> Customer {

    override suspend fun invoke(scope: CoroutineScope): Customer {
        // Nothing is caught here, so a failing service call propagates out of invoke and no
        // Customer is returned.
        return repository.customerAuthenticationService.updateMailingAddressV3(
            id = customerId,
            updateMailingAddressRequest = updateMailingAddressRequest
        )
    }
}
