/*
 * Fetches the current customer, writing a debug log entry first. It captures no arguments besides
 * the repository.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/** Network part of [CustomerAuthenticationRepository]'s retrieveCustomer: loads the current customer. */
class CustomerAuthenticationRepositoryRetrieveCustomerInlinedNetworkFirstDefaultClosure(
    private val repository: CustomerAuthenticationRepository
) : suspend (CoroutineScope) -> Customer {

    override suspend fun invoke(scope: CoroutineScope): Customer {
        // The message reads "Making network request for Customer" and is written before the call
        // starts. Timber only outputs it if a tree is planted.
        Timber.d("Making network request for %s", Customer::class.java.simpleName)
        return repository.customerAuthenticationService.getCurrentCustomer()
    }
}
