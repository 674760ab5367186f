/*
 * Holds a parameter map and, when invoked, asks the service to resend the MFA code with it,
 * returning Unit.
 */
package com.lordedex.api.impl.networking.repository.customer

import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s resendMfaCode; the response is discarded. */
class CustomerAuthenticationRepositoryResendMfaCodeInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val nonce: HashMap<String, String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The closure keeps a reference to the map, not a copy. Any entries the caller adds or
        // changes before invocation are included in the request.
        repository.customerAuthenticationService.resendMfaCode(
            params = nonce
        )
    }
}
