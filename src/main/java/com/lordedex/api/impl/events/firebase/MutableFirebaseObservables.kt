/*
 * Process-wide registry of mutable Firebase observables, held in a concurrent queue so threads can
 * add, remove and read them without extra locking.
 */
package com.lordedex.api.impl.events.firebase

import com.lordedex.api.impl.events.firebase.rental.MutableRentalFirebaseObservable
import java.util.concurrent.ConcurrentLinkedQueue

internal object MutableFirebaseObservables {
    val observers = ConcurrentLinkedQueue<MutableFirebaseObservable<*>>()

    fun add(firebaseObserver: MutableFirebaseObservable<*>) {
        observers.add(firebaseObserver)
    }

    fun remove(firebaseObserver: MutableFirebaseObservable<*>) {
        observers.remove(firebaseObserver)
    }

    /**
     * Each read builds a new list, filtered by type, from a weakly consistent pass over the queue,
     * so it may miss concurrent additions or removals.
     */
    val mutableVehicleObservables: List<MutableVehicleFirebaseObservable>
        get() {
            return observers.mapNotNull { x -> if(x is MutableVehicleFirebaseObservable) x else null }
        }

    internal val mutableRentalObservables: List<MutableRentalFirebaseObservable>
        get() {
            return observers.mapNotNull { x -> if(x is MutableRentalFirebaseObservable) x else null }
        }
}
