/*
 * Defers an OAuth login as a suspend function value over a CoroutineScope, sending the stored
 * OauthAuthenticationRequest to the service and returning its Authentication unchanged.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.OauthAuthenticationRequest
import com.lordedex.api.impl.responses.Authentication
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryOauthLoginInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val oauthAuthenticationRequest: OauthAuthenticationRequest
) : suspend (CoroutineScope) -> Authentication {
    override suspend fun invoke(scope: CoroutineScope): Authentication {
        return repository.customerAuthenticationService.oauthAuthenticate(oauthAuthenticationRequest)
    }
}
