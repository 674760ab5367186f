/*
 * Puts a pushed paid-drives count into a copy of the logged-in customer from the shared
 * customerStateFlow, saves it through updateCustomer, then hands the copy to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer

internal class CustomerPropertiesFirebaseObserverObserveNumberOfPaidDrivesClosure2(private val didUpdate: (Customer) -> Unit) : (FirebaseObserver.Update<Int>) -> Unit {
    override fun invoke(it: FirebaseObserver.Update<Int>) {
        val paidDrivesCount = it.value
        // Only null is skipped, so a count of 0 still overwrites the earlier count.
        if (paidDrivesCount != null) {
            loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value)?.copy(numOfPaidDrives = paidDrivesCount)?.also {
                updateCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow, it)
                // Called after the write, with the updated copy.
                didUpdate.invoke(it)
            }
        }
    }
}
