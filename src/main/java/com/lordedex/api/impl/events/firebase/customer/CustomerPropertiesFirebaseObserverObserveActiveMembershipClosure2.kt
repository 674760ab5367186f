/*
 * Applies an active membership update to the logged-in customer. It copies the customer held in
 * the shared state flow with the new membership, writes the copy back through updateCustomer, then
 * passes that same copy to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.memberships.Membership
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveActiveMembershipClosure2(private val didUpdate: (Customer) -> Unit) :
    (FirebaseObserver.Update<Membership>) -> Unit {

    override fun invoke(update: FirebaseObserver.Update<Membership>) {
        // A null value skips everything, and so does a null from loggedInCustomer, so neither the
        // flow nor didUpdate changes or fires.
        update.value?.let { activeMembership ->
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.let { customer ->
                customer.copy(activeMembership = activeMembership).also { updatedCustomer ->
                    updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, updatedCustomer)
                    // Called after the write, with the copy that was stored.
                    didUpdate(updatedCustomer)
                }
            }
        }
    }
}
