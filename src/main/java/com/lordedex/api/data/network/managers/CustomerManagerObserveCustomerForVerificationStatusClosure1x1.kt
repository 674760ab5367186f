package com.lordedex.api.data.network.managers

import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.responses.Customer

/**
 * Function to update the verification status of the customer.
 *
 * @param setVerificationStatus Function to update the verification status of the customer.
 */
internal class CustomerManagerObserveCustomerForVerificationStatusClosure1x1(
    private val setVerificationStatus: (IdentityVerificationStatus) -> Unit,
) : (Customer) -> Unit {

    override fun invoke(customer: Customer) {
        setVerificationStatus(customer.identityVerificationStatus)
    }
}
