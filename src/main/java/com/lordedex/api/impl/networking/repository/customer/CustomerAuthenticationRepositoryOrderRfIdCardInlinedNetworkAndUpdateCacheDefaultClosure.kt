/*
 * Wraps the RFID-card order call and its captured arguments as a suspend function value that can
 * be stored and run later.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.domain.userprofile.UpdateMailingAddressRequest
import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

/** Network part of [CustomerAuthenticationRepository]'s orderRfIdCard: orders an RFID card for the customer. */
class CustomerAuthenticationRepositoryOrderRfIdCardInlinedNetworkAndUpdateCacheDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val customerId: Long,
    private val updateMailingAddressRequest: UpdateMailingAddressRequest
) : suspend (CoroutineScope) -> Customer {

    /**
     * The scope argument is ignored, and the Customer from the service is returned unchanged.
     * Nothing here reads or writes a cache or catches errors, so a failed call throws to whoever
     * invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope): Customer =
        repository.customerAuthenticationService.orderRfidCard(
            id = customerId,
            updateMailingAddressRequest = updateMailingAddressRequest
        )
}
