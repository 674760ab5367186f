/*
 * Defers deleting a customer's mailing address, keyed by the stored id, as a suspend function
 * value over a CoroutineScope.
 */
package com.lordedex.api.impl.networking.repository.customer

import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class CustomerAuthenticationRepositoryDeleteMailingAddressInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long
) : suspend (CoroutineScope) -> Response<Unit> {
    /**
     * Returns the raw Retrofit Response, so checking its status is left to the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<Unit> {
        return repository.customerAuthenticationService.deleteMailingAddress(id = customerId)
    }
}
