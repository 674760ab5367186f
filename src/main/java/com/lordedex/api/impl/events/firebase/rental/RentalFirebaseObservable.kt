/*
 * Keeps one Firebase rental listener for one customer at a time and fans each rental update out to
 * the registered callbacks. The first addCallback creates the listener, and it is torn down once
 * removeCallback leaves the queue empty; callbacks for a different customer id are refused through
 * catch. Each update is cached so late callbacks get the last rental at once. It also drives
 * DamageInfoCacheManager: ended rentals delete their damage info, and active ones fetch it.
 */
package com.lordedex.api.impl.events.firebase.rental

import com.lordedex.api.impl.cache.damage.DamageInfoCacheManager
import com.lordedex.api.impl.events.firebase.FirebaseObservable
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error
import timber.log.Timber as TimberLog
import java.util.concurrent.ConcurrentLinkedQueue

object RentalFirebaseObservable {
    private const val TAG = "RentalFirebaseObservable"

    private var customerId: Long? = null
    private var firebaseObservable: FirebaseObservable<Rental>? = null

    private val updateCallbacks = ConcurrentLinkedQueue<(Rental?) -> Unit>()

    /**
     * Set by the first Firebase update and reset on dispose. It tells addCallback whether
     * lastUpdatedRental holds a real value, since a null rental is also a valid update.
     */
    private var firstUpdateReceived = false

    private var lastUpdatedRental: Rental? = null

    /**
     * completion runs on each early exit, and the elvis at the end calls it directly when
     * DamageInfoCacheManager has no instance.
     */
    private fun checkRentalCache(rental: Rental?, completion: () -> Unit) {
        val rentalInternal = rental ?: run {
            completion.invoke()
            return@checkRentalCache
        }
        val vehicleInternal = rentalInternal.vehicle ?: run {
            completion.invoke()
            return@checkRentalCache
        }
        // A cancelled or completed rental ends damage tracking and drops the cached info for that
        // rental and vehicle pair.
        if (rentalInternal.isCancelled || rentalInternal.isCompleted) {
            DamageInfoCacheManager.getInstance()?.onRentalEnd()
            DamageInfoCacheManager.getInstance()?.deleteDamageInfo(rentalId = rentalInternal.id, vehicleId = vehicleInternal.id)
            completion.invoke()
            return@checkRentalCache
        }
        DamageInfoCacheManager.getInstance()?.onRentalStart()
        DamageInfoCacheManager.getInstance()?.fetchDamageInfo(rentalId = rentalInternal.id,
                                                         vehicleId = vehicleInternal.id,
                                                         onError = { error -> TimberLog.d(error.message ?: "Failed to fetch damage Info") },
                                                         complete = { completion.invoke() }) ?: completion.invoke()
    }

    private fun create(customerId: Long) {
        this.customerId = customerId

        // The update handler marks the first update, caches the rental, fans it out, then syncs
        // the damage cache. convert hands only a non-null deserialized rental to completion.
        firebaseObservable = FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = FirebaseUtil.rentalFirebasePath.format(this.customerId),
            tClass = Rental::class.java,
            update = {
                firstUpdateReceived = true
                val rental = it.value
                lastUpdatedRental = rental
                processUpdate(rental = rental)
                checkRentalCache(rental = rental) { }
            },
            convert = { dataSnap, completion ->
                val rentalValue = dataSnap.value
                rentalValue?.let(FirebaseUtil::deserializeRental)?.let(completion)
            }
        )
    }

    private fun dispose() {
        // Keeps the listener alive while any callback is still registered; removeCallback calls
        // this after each removal.
        if (updateCallbacks.isNotEmpty()) return

        firebaseObservable?.dispose()
        firebaseObservable = null
        customerId = null

        firstUpdateReceived = false
    }

    /**
     * add a single callback to be invoked upon a firebase rental update
     *
     * @param customerId - customer id for which we want to observe rental changes
     * @param catch - error callback
     * @param update - the callback to register for rental changes
     */
    fun addCallback(customerId: Long, `catch`: (Error) -> Unit, update: (Rental?) -> Unit) {
        // The first callback decides which customer is observed. For example, after addCallback(7,
        // …), a call with 8 gets the error and is not added until all callbacks for 7 are removed.
        if (this.customerId == null) create(customerId = customerId)

        if (this.customerId == null || customerId != this.customerId) {
            `catch`(
                Error(
                    throwable = Exception("Trying to attach rental observer to another customer id when one is active")
                )
            )
            return
        }

        updateCallbacks.add(update)
        // Replays the last rental, null included, so a late subscriber does not wait for the next
        // Firebase change.
        if (firstUpdateReceived) update(lastUpdatedRental)
    }

    /**
     * send a Rental update to all registered callbacks
     *
     * @param rental - the updated rental, or null
     */
    fun processUpdate(rental: Rental?) {
        // Invokes callbacks directly on the caller's thread, in the order they were added.
        updateCallbacks.forEach { callback ->
            callback.invoke(rental)
        }
    }

    /**
     * remove a single callback from the update callbacks
     *
     * @param update -  the callback to be removed
     */
    fun removeCallback(update: (Rental?) -> Unit) {
        // Matching is by equals, so the same function object given to addCallback must be passed
        // here. dispose runs even if nothing was removed.
        updateCallbacks.remove(update)

        dispose()
    }
}
