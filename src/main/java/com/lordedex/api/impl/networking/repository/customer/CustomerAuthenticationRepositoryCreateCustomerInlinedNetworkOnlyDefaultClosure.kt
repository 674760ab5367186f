/*
 * Packages a customer-creation call as a suspend function value over a CoroutineScope, holding the
 * repository and registration request until a caller invokes it.
 */
package com.lordedex.api.impl.networking.repository.customer

import com.lordedex.api.impl.requests.RegistrationUserInfoStepRequest
import com.lordedex.api.impl.responses.Customer
import kotlinx.coroutines.CoroutineScope

class CustomerAuthenticationRepositoryCreateCustomerInlinedNetworkOnlyDefaultClosure(
    private val repository: CustomerAuthenticationRepository,
    private val registrationUserInfoStepRequest: RegistrationUserInfoStepRequest
) : suspend (CoroutineScope) -> Customer {
    override suspend fun invoke(scope: CoroutineScope): Customer {
        // The stored request is passed unchanged, and the Customer the service gives back is
        // returned as is.
        return repository.customerAuthenticationService.createCustomer(request = registrationUserInfoStepRequest)
    }
}
