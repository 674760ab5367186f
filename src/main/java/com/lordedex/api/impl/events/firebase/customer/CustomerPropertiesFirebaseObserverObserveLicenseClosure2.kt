/*
 * Copies a pushed driver's license into the current logged-in customer from the shared
 * customerStateFlow, writes it back with updateCustomer and then reports the new customer to
 * didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveLicenseClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<Customer.DriversLicense>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<Customer.DriversLicense>) {
        val license = it.value
        // Only a non-null license is applied; a null update changes nothing.
        if (license != null) {
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(driversLicenseResponse = license)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                // didUpdate runs only after updateCustomer has returned.
                didUpdate.invoke(it)
            }
        }
    }
}
