/*
 * Wraps one update and catch pair so it can follow a changing customer id on the shared
 * RentalFirebaseObservable. The constructor registers itself in MutableFirebaseObservables, then
 * either attaches to the shared observable or reports null. recreateObservable(customerId) moves
 * the callback to a new id, recreateObservable() detaches and reports null, and dispose detaches
 * for good.
 */
package com.lordedex.api.impl.events.firebase.rental

import com.lordedex.api.impl.events.firebase.MutableFirebaseObservable
import com.lordedex.api.impl.events.firebase.MutableFirebaseObservables
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Error

class MutableRentalFirebaseObservable(lastCustomerId: Long?, `catch`: (Error) -> Unit, update: (Rental?) -> Unit) : MutableFirebaseObservable<Long> {

    private val `catch`: (Error) -> Unit
    private val update: (Rental?) -> Unit
    private var lastCustomerId: Long?

    init {
        this.`catch` = `catch`
        this.update = update

        MutableFirebaseObservables.add(this)

        this.lastCustomerId = lastCustomerId

        // With no customer id there is no rental to observe, so null is posted on the UI thread.
        if (lastCustomerId == null) runOnUiThread { this@MutableRentalFirebaseObservable.update(null) }
        else RentalFirebaseObservable.addCallback(lastCustomerId, `catch`, update)
    }

    override fun dispose() {
        MutableFirebaseObservables.remove(this)

        lastCustomerId?.let { customerId ->
            RentalFirebaseObservable.removeCallback(update)
        }
    }

    override fun recreateObservable(customerId: Long) {
        val prevCustomerId = this@MutableRentalFirebaseObservable.lastCustomerId

        // A call with the same id does nothing, so the callback is not removed and re-added.
        if (prevCustomerId == null || prevCustomerId != customerId) {
            this@MutableRentalFirebaseObservable.lastCustomerId = customerId

            // Removing first lets the shared observable dispose its listener when this was its
            // only callback, so the add below can create one for the new id. If other callbacks
            // still hold the old id, addCallback reports an error through catch.
            RentalFirebaseObservable.removeCallback(update)
            RentalFirebaseObservable.addCallback(customerId, `catch`, update)
        }
    }

    override fun recreateObservable() {
        // Acts only while an id is held, so repeated calls post null just once.
        lastCustomerId?.let { customerId ->
            this@MutableRentalFirebaseObservable.lastCustomerId = null

            RentalFirebaseObservable.removeCallback(update)
            runOnUiThread { this@MutableRentalFirebaseObservable.update(null) }
        }
    }
}
