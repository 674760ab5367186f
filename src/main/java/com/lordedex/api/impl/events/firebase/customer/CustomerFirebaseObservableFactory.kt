/*
 * Gives callers one place to build customer observables.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Error

class CustomerFirebaseObservableFactory {

    /**
     * Each call builds a new observable and caches nothing, so the same id gives separate
     * instances.
     */
    fun create(id: Long, catch: (Error) -> Unit, update: Function1<Customer, Unit>) = CustomerFirebaseObservable(id, catch, update)

}
