/*
 * Packages a password-reset-link request as a suspend function value, and returns the service's
 * ResetPasswordResponse to whoever runs it.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.ResetPasswordRequest
import com.lordedex.api.impl.responses.ResetPasswordResponse
import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s resetPassword: asks for a password reset link. */
class CustomerAuthenticationRepositoryResetPasswordInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val resetPasswordRequest: ResetPasswordRequest
) : suspend (CoroutineScope) -> ResetPasswordResponse {

    /**
     * The response is passed through untouched, and errors propagate. This closure neither retries
     * the call nor checks the result.
     */
    override suspend fun invoke(scope: CoroutineScope): ResetPasswordResponse =
        repository.customerAuthenticationService.sendPasswordResetLink(
            resetPasswordRequest = resetPasswordRequest
        )
}
