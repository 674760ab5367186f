/*
 * Wraps device verification as a suspend (CoroutineScope) -> Authentication. On each invoke, the
 * captured MFADeviceVerifyRequest goes to the service's verifyUserDevice, and its Authentication
 * result is returned directly, without exception handling.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.MFADeviceVerifyRequest
import com.lordedex.api.impl.responses.Authentication
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryVerifyUserDeviceInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val deviceVerifyRequest: MFADeviceVerifyRequest
) : suspend (CoroutineScope) -> Authentication {

    override suspend fun invoke(scope: CoroutineScope): Authentication {
        return repository.customerAuthenticationService.verifyUserDevice(mfaDeviceVerifyRequest = deviceVerifyRequest)
    }
}
