/*
 * Writes a pushed phone number into a copy of the logged-in customer from the shared
 * customerStateFlow, stores the result via updateCustomer and reports it to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObservePhoneNumberClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<String>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<String>) {
        val phone = it.value
        // A null phone value leaves the stored customer as it was.
        if (phone != null) {
            // When loggedInCustomer gives null, nothing further runs.
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(phoneNumber = phone)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                didUpdate.invoke(it)
            }
        }
    }
}
