/*
 * Resends a PIN for one captured customer id when invoked, and discards the result.
 */
package com.lordedex.api.impl.networking.repository.customer

import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s resendPin; the response is discarded. */
class CustomerAuthenticationRepositoryResendPinInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The id is kept as a String and passed as is. The scope parameter is unused.
        repository.customerAuthenticationService.resendPin(id = customerId)
    }
}
