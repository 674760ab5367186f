/*
 * Merges a pushed identity-verification value into the logged-in customer held by
 * CustomerPropertiesFirebaseObserver.customerStateFlow, stores that copy through updateCustomer,
 * then passes it to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveIdentityVerificationClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<Customer.IdentityVerificationJson>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<Customer.IdentityVerificationJson>) {
        val identityVerification = it.value
        // A null value is dropped, so the stored customer keeps its previous field.
        if (identityVerification != null) {
            // If loggedInCustomer returns null, the safe calls end the chain with no state write
            // and no callback.
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(identityVerificationJson = identityVerification)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                didUpdate.invoke(it)
            }
        }
    }
}
