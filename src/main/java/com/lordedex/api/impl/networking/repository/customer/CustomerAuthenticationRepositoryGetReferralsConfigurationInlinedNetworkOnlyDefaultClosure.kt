/*
 * Defers fetching the referrals configuration as a suspend function value; it captures only the
 * repository, since the service call takes no arguments.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.ReferralsConfiguration
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryGetReferralsConfigurationInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository
) : suspend (CoroutineScope) -> ReferralsConfiguration {
    override suspend fun invoke(scope: CoroutineScope): ReferralsConfiguration {
        return repository.customerAuthenticationService.getReferralsConfiguration()
    }
}
