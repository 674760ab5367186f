/*
 * Updates the profile type string on a copy of the logged-in customer read from the shared
 * customerStateFlow, persists the copy through updateCustomer, then passes it to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveProfileTypeClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<String>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<String>) {
        val profile = it.value
        // Null updates are dropped; any non-null string is stored as received.
        if (profile != null) {
            // If no logged-in customer is found, neither the write nor the callback happens.
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(profileTypeString = profile)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                didUpdate.invoke(it)
            }
        }
    }
}
