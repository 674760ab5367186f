/*
 * Builds a MutableRentalFirebaseObservable for a possibly null customer id; the new object
 * registers itself and either starts observing or posts null at once.
 */
package com.lordedex.api.impl.events.firebase.rental

import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error

class RentalFirebaseObservableFactory {
    fun create(customerId: Long?, `catch`: (Error) -> Unit, update: (Rental?) -> Unit): MutableRentalFirebaseObservable =
        MutableRentalFirebaseObservable(lastCustomerId = customerId, `catch` = `catch`, update = update)
}
