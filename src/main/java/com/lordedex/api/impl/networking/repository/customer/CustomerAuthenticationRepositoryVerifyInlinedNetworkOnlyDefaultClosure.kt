/*
 * Runs phone number verification as a suspend (CoroutineScope) -> Unit. Invoke wraps the
 * verification code in a VerifyPhoneNumberRequest, always tags the call with Role.CUSTOMER, and
 * discards any result.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.VerifyPhoneNumberRequest
import com.lordedex.api.impl.responses.Role
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class CustomerAuthenticationRepositoryVerifyInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: String,
    private val accountVerificationCode: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // 204 with empty body
            repository.customerAuthenticationService.verifyPhoneNumber(
                id = customerId,
                role = Role.CUSTOMER,
                verifyPhoneNumberRequest = VerifyPhoneNumberRequest(verificationCode = accountVerificationCode)
            )
        } catch (e: KotlinNullPointerException) {
            // Only KotlinNullPointerException is swallowed and logged at debug level, so invoke
            // then completes normally; other exceptions propagate to the caller.
            Timber.d("204 with empty body")
        }
    }
}
