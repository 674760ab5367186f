/*
 * Applies a can-reserve-car-for-business flag update to the logged-in customer. It copies the
 * customer from the shared state flow with the new flag, stores the copy via updateCustomer, then
 * passes that same copy to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveCanReserveCarForBusinessClosure2(private val didUpdate: (Customer) -> Unit) :
    (FirebaseObserver.Update<Boolean>) -> Unit {

    override fun invoke(update: FirebaseObserver.Update<Boolean>) {
        // Skips the update entirely when the value is null or loggedInCustomer yields null for the
        // current state.
        update.value?.let { canReserveCarForBusiness ->
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.let { customer ->
                customer.copy(canReserveCarForBusiness = canReserveCarForBusiness).also { updatedCustomer ->
                    updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, updatedCustomer)
                    // Runs only after the copy has been handed to updateCustomer.
                    didUpdate(updatedCustomer)
                }
            }
        }
    }
}
