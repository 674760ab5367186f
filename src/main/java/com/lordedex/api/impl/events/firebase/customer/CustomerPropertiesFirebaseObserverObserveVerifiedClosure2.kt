/*
 * Follows the same steps as the user closure but for the verified flag: a non-null Boolean is
 * copied into the logged-in customer, stored back into customerStateFlow, then passed to
 * didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveVerifiedClosure2(private val didUpdate: (customer: Customer) -> Unit) : (FirebaseObserver.Update<Boolean>) -> Unit {
    override fun invoke(firebaseVerifiedUpdate: FirebaseObserver.Update<Boolean>) {
        // A null value or no logged-in customer ends the call with no state change.
        val verifiedUpdate = firebaseVerifiedUpdate.value ?: return
        val customer = loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value) ?: return

        val updatedCustomer = customer.copy(isVerified = verifiedUpdate)
        CustomerPropertiesFirebaseObserver.customerStateFlow.updateCustomer(updatedCustomer)
        didUpdate(updatedCustomer)
    }
}
