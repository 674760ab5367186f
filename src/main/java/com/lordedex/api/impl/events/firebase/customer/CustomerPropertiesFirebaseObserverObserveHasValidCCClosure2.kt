/*
 * Applies a valid-credit-card flag update to the logged-in customer. It copies the customer from
 * the shared state flow with validCreditCard set to the new flag, writes it back via
 * updateCustomer, then passes that copy to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveHasValidCCClosure2(private val didUpdate: (Customer) -> Unit) :
    (FirebaseObserver.Update<Boolean>) -> Unit {

    override fun invoke(update: FirebaseObserver.Update<Boolean>) {
        // A null value or a null logged-in customer skips both the write and the callback.
        update.value?.let { hasValidCC ->
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.let { customer ->
                customer.copy(validCreditCard = hasValidCC).also { updatedCustomer ->
                    updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, updatedCustomer)
                    // Invoked only after the copy has been stored.
                    didUpdate(updatedCustomer)
                }
            }
        }
    }
}
