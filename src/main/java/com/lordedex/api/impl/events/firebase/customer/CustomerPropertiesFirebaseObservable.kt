/*
 * Registers a customer-properties callback with the shared observer as soon as the object is
 * built, and removes it on dispose.
 */
package com.lordedex.api.impl.events.firebase.customer

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable

class CustomerPropertiesFirebaseObservable(id: Long, private val catch: (Error) -> Unit, private val update: (Customer) -> Unit) : Observable {

    init {
        CustomerPropertiesFirebaseObserver.addCallback(id, catch, update)
    }

    /**
     * The update function alone is the key for removal, so the observer gets the same function
     * instance that was registered.
     */
    override fun dispose() {
        CustomerPropertiesFirebaseObserver.removeCallback(update)
    }

}
