/*
 * Applies an external membership number update to the logged-in customer. The string is stored in
 * the customer's membershipNumber field on a copy, which is written back to the shared state flow
 * via updateCustomer and then passed to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveExternalMembershipNumberClosure2(private val didUpdate: (Customer) -> Unit) :
    (FirebaseObserver.Update<String>) -> Unit {

    override fun invoke(update: FirebaseObserver.Update<String>) {
        // A null string is ignored, and a null from loggedInCustomer also skips the write and the
        // callback.
        update.value?.let { externalMembershipNumber ->
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.let { customer ->
                customer.copy(membershipNumber = externalMembershipNumber).also { updatedCustomer ->
                    updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, updatedCustomer)
                    // Receives the same copy that updateCustomer stored.
                    didUpdate(updatedCustomer)
                }
            }
        }
    }
}
