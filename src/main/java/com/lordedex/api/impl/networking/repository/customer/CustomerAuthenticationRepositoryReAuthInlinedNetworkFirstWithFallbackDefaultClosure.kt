/*
 * Turns a token refresh for one captured token into a suspend function value that yields the
 * service's Authentication.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.Authentication
import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s reAuth: refreshes the authentication token. */
class CustomerAuthenticationRepositoryReAuthInlinedNetworkFirstWithFallbackDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val authenticationToken: String
) : suspend (CoroutineScope) -> Authentication {

    /**
     * Any fallback happens outside this closure. Here the token is sent as given, and any
     * exception from the call reaches the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): Authentication =
        repository.customerAuthenticationService.refreshToken(
            token = authenticationToken
        )
}
