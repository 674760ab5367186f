/*
 * Records a pushed registration-completed flag on a copy of the logged-in customer from the shared
 * customerStateFlow, writes it back with updateCustomer and then notifies didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveRegistrationCompletedClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<Boolean>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<Boolean>) {
        val didRegister = it.value
        // Because only null is skipped, a pushed false is applied too.
        if (didRegister != null) {
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(registrationCompleted = didRegister)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                // didUpdate sees the copy only after updateCustomer has been called with it.
                didUpdate.invoke(it)
            }
        }
    }
}
