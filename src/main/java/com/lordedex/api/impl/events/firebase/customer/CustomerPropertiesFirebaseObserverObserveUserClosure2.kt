/*
 * Applies a Firebase user update to the logged-in customer in
 * CustomerPropertiesFirebaseObserver.customerStateFlow, asks Lordedex to log out when the user is
 * reported inactive, then stores the merged customer back in the flow and passes it to didUpdate.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.events.firebase.FirebaseObserver
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.User
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.impl.utils.states.updateCustomer
import com.lordedex.api.interfaces.Lordedex

internal class CustomerPropertiesFirebaseObserverObserveUserClosure2(private val didUpdate: (customer: Customer) -> Unit) : (FirebaseObserver.Update<User>) -> Unit {
    override fun invoke(firebaseUserUpdate: FirebaseObserver.Update<User>) {
        // Updates with no value, or arriving while no customer is logged in, are dropped without
        // touching the flow or calling didUpdate.
        val userUpdate = firebaseUserUpdate.value ?: return
        val customer = loggedInCustomer(CustomerPropertiesFirebaseObserver.customerStateFlow.value) ?: return

        // Only an explicit false triggers logout, so null leaves the session alone. Logout also
        // needs the weakly held context to still exist, and the customer below is updated either
        // way.
        if (userUpdate.isActive == false) CustomerPropertiesFirebaseObserver.contextWeakRef.get()
            ?.let { context -> Lordedex.getInstance().logout(context = context, onError = CustomerPropertiesFirebaseObserverObserveUserClosure2x1x1x1x1, onComplete = CustomerPropertiesFirebaseObserverObserveUserClosure2x1x1x1x2) }

        val updatedCustomer = customer.copy(user = userUpdate)
        CustomerPropertiesFirebaseObserver.customerStateFlow.updateCustomer(updatedCustomer)
        didUpdate(updatedCustomer)
    }
}
