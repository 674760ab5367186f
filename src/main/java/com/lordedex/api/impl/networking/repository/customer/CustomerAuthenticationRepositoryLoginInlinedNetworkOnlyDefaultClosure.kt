/*
 * Defers a credential login as a suspend function value, holding email, password and device id
 * until invoked and returning the service's Authentication.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.Authentication
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryLoginInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val userEmail: String,
    private val password: String,
    private val deviceId: String
) : suspend (CoroutineScope) -> Authentication {
    override suspend fun invoke(scope: CoroutineScope): Authentication {
        // Arguments are passed by position, so they must stay in the order authenticate declares.
        return repository.customerAuthenticationService.authenticate(userEmail, password, deviceId)
    }
}
