/*
 * Keeps vehicle condition data in step with the current rental and retries syncing whenever the
 * network comes back. The singleton's state is a repository, a rental subscription, a network
 * subscription and a flag that records a finished fetch. initialize must run before
 * observeUpdates, because until then every repository call is skipped through the safe call. Each
 * update for an active rental that has a vehicle fetches condition data until a fetch completes
 * and makes sure one network listener exists. A completed or cancelled rental clears that rental's
 * cache and drops the listener, so the next active rental fetches again.
 */
package com.lordedex.api.impl.cache.condition

import com.lordedex.api.impl.networking.repository.VehicleRepository
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkObservable
import com.lordedex.api.offline.NetworkObservablesManager
import timber.log.Timber

/**
 * This class is responsible for adding a network observable and attempting to sync vehicle conditions
 * with the server when the network becomes available.
 */
object VehicleConditionSyncHelper {
    /**
     * A non-null value means a network listener is registered, and both places that add one check
     * this before adding.
     */
    private var networkObservable: Observable? = null
    private var rentalObservable: Observable? = null
    private var vehicleRepository: VehicleRepository? = null
    /**
     * Set only by the fetch's completion callback, so updates that arrive before that callback
     * runs request the data again.
     */
    private var isVehicleConditionsFetched: Boolean = false

    /**
     * Clears the whole condition cache rather than one rental's, and resets the flag so a later
     * rental fetches its data again.
     */
    fun dispose() {
        vehicleRepository?.clearAllVehicleConditionsCache()
        rentalObservable?.dispose()
        networkObservable?.dispose()
        networkObservable = null
        isVehicleConditionsFetched = false
    }

    /**
     * The delay is passed unchanged to syncVehicleConditions; the network callbacks rely on the
     * default of 1000.
     */
    internal fun attemptVehicleConditionSync(delay: Long = 1000) {
        vehicleRepository?.syncVehicleConditions(delay = delay)
    }

    internal fun initialize(vehicleRepository: VehicleRepository) {
        this.vehicleRepository = vehicleRepository
        Timber.d("VehicleConditionSyncHelper: vehicle repository set")
    }

    internal fun observeUpdates() {
        try {
            rentalObservable = Lordedex.getInstance().observeRental(
                {
                    // errors are ignored
                },
                { rental ->
                    val locale =  LocationUtil.localeString.replace("-", "_")
                    val vehicleId = rental?.vehicle?.id

                    if (rental != null && !rental.isCompleted && !rental.isCancelled && vehicleId != null) {

                        if (!isVehicleConditionsFetched) {

                            vehicleRepository?.fetchVehicleConditionData(vehicleId, locale) {
                                isVehicleConditionsFetched = true
                            }
                        }
                        if (networkObservable == null) {
                            addNetworkObservable {
                                attemptVehicleConditionSync()
                            }
                        }
                    }

                    // Comparing with true lets a null rental match neither branch; it also
                    // smart-casts rental to non-null for rental.id.
                    if (rental?.isCompleted == true || rental?.isCancelled == true) {
                        vehicleRepository?.clearConditionsCacheForRental(rental.id)
                        isVehicleConditionsFetched = false
                        networkObservable?.dispose()
                        networkObservable = null
                    }
                })
            // Registers a listener right after subscribing, so sync attempts run even before any
            // active rental arrives.
            if (networkObservable == null) {
                addNetworkObservable {
                    attemptVehicleConditionSync()
                }
            }
        } catch (e: Exception) {
            // Setup failures are logged at debug level and swallowed, and any observables already
            // assigned are kept.
            Timber.d(e.toString())
        }
    }

    /**
     * Adds network observable to track, replacing the previous one
     * @param onNetworkAvailable callback invoked when the network becomes available
     * @return NetworkObservable
     */
    private fun addNetworkObservable(onNetworkAvailable: () -> Unit): NetworkObservable {
        val observable = NetworkObservablesManager.addObservable { networkStatus ->
            if (networkStatus) {
                onNetworkAvailable.invoke()
            }
        }
        // The new listener is added before the old one is disposed, so the field always ends up
        // holding only the latest one.
        networkObservable?.dispose()
        networkObservable = observable
        return observable
    }
}
