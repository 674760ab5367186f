/*
 * Sends one captured analytics device context through the service when invoked, and discards the
 * result.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.analytics.impl.responses.AnalyticsDeviceContext
import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s sendDeviceContext; the response is discarded. */
class CustomerAuthenticationRepositorySendDeviceContextInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val deviceContext: AnalyticsDeviceContext
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failure here surfaces to the invoker, and nothing in this class retries the call.
        repository.customerAuthenticationService.sendDeviceContext(context = deviceContext)
    }
}
