/*
 * Holds a customer id and a verification-code request and sends them when invoked, producing Unit
 * whatever the service returns.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.VerificationCodeRequest
import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s requestVerificationCode; the response is discarded. */
class CustomerAuthenticationRepositoryRequestVerificationCodeInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: String,
    private val verificationCodeRequest: VerificationCodeRequest
) : suspend (CoroutineScope) -> Unit {

    /**
     * This uses a block body so the function returns Unit. An expression body would have to match
     * the service's return type to the declared Unit.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The captured values are sent exactly as they were at construction, and a failure from
        // the service is not caught here.
        repository.customerAuthenticationService.requestVerificationCode(
            id = customerId,
            verificationCodeRequest = verificationCodeRequest
        )
    }
}
