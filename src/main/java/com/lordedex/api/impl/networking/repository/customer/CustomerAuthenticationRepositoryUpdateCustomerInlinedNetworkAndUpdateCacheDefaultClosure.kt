/*
 * Packages one customer profile update as a suspending function value. The constructor captures
 * the repository, customer id and request. Each call of invoke passes the id and request to the
 * service's updateCustomerV3 and returns the resulting Customer unchanged.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.domain.userprofile.UpdateUserProfileRequest
import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryUpdateCustomerInlinedNetworkAndUpdateCacheDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long,
    private val customerProfileRequest: UpdateUserProfileRequest
) : suspend (CoroutineScope) -> Customer {

    override suspend fun invoke(scope: CoroutineScope): Customer {
        return repository.customerAuthenticationService.updateCustomerV3(
            id = customerId,
            updateUserProfileRequest = customerProfileRequest
        )
    }
}
