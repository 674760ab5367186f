/*
 * Captures a customer id and drivers license so that a caller can run the license update later, as
 * a suspend (CoroutineScope) -> Customer value.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryUpdateLicenseInlinedNetworkAndUpdateCacheDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long,
    private val license: Customer.DriversLicense
) : suspend (CoroutineScope) -> Customer {

    override suspend fun invoke(scope: CoroutineScope): Customer {
        // The service's Customer is returned as is, and any exception reaches the caller.
        return repository.customerAuthenticationService.updateCustomerLicense(
            id = customerId,
            driversLicense = license
        )
    }
}
