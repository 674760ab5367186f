/*
 * Keeps a live map of vehicles read from Firebase for a set of service ids and passes changes on
 * to registered callbacks. create attaches one observable per service to that service's vehicle-id
 * list. Each list that arrives adds unseen ids to observedVehicleIds and, from a background task,
 * attaches a per-vehicle observable whose deserialized snapshots reach vehicleUpdated. During the
 * initial load, new vehicles are collected and counted without per-vehicle notices, and
 * sendUpdateIfNecessary delivers the whole map. Afterwards each change raises per-vehicle
 * callbacks, and dispose tears everything down and resets the state once no callbacks remain.
 */
package com.lordedex.api.impl.events.firebase

import android.os.AsyncTask
import android.os.SystemClock
import com.google.firebase.database.DataSnapshot
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.BackgroundHandler
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.GsonUtil
import com.lordedex.api.interfaces.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.roundToInt
import timber.log.Timber

object VehicleFirebaseObservable : Observable {
    /**
     * Checked before attaching observables and inside the update lambda, so snapshots arriving
     * during teardown are dropped.
     */
    internal var disposing = false

    /**
     * Keyed by vehicle id; holds vehicles that passed the availability, lat/long and service
     * checks, and is what full updates send.
     */
    private val vehicleMap = mutableMapOf<Long, Vehicle>()

    /**
     * Set from SystemClock.elapsedRealtime, so addCallback's cache age is measured on the same
     * clock.
     */
    private var timeLastUpdatedInMilliseconds: Long = 0

    /**
     * One observable per service id, each watching that service's list of vehicle ids.
     */
    private var vehiclesObservables = ConcurrentLinkedQueue<FirebaseObservable<VehicleIdList>>()

    /**
     * One observable per vehicle id, filled by attachVehicleObservable.
     */
    private val vehicleObservables = ConcurrentHashMap<Long, FirebaseObservable<Vehicle>>()

    // When getting the initial load of vehicles, first collect the vehicle ids separately
    internal val observedVehicleIds = mutableSetOf<Long>()

    /**
     * While true, new vehicles go through initialAddVehicle and availability callbacks are
     * suppressed; sendUpdateIfNecessary clears it.
     */
    private var initialUpdateInProgress = true

    /**
     * Counts first-load snapshots, null ones included, and is compared against a fraction of
     * observedVehicleIds.size.
     */
    private var initialVehiclesReceived = 0

    private var numServices = 0

    /**
     * Raised once per vehicle-id list that arrives; readiness needs it to reach numServices.
     */
    internal var numServicesReceived = 0

    internal val desrializeHandler = BackgroundHandler("VehicleDeserializer")

    /**
     * Union of all requested service ids; isVehicleInServices filters by it, and it is passed to
     * every callback.
     */
    private var serviceIds = mutableListOf<Long>()

    private val vehicleObservableCallbacks = mutableListOf<VehicleObservableCallbacks>()

    //region Private functions

    private fun addVehicle(vehicle: Vehicle) {
        // Unlike initialAddVehicle, this raises available at once, and a vehicle failing a check
        // is neither stored nor reported.
        if (vehicle.isAvailable == true && hasLatLong(vehicle) && isVehicleInServices(vehicle)) {
            vehicleMap[vehicle.id] = vehicle
            updateLastUpdatedTime()
            for (callback in vehicleObservableCallbacks) {
                callback.available.invoke(serviceIds, vehicle)
            }
        }
    }

    private fun attachVehicleObservable(vehicleId: Long) {
        if (!disposing) {
            // FirebaseUtil.vehicleFirebasePath is a format string that takes the vehicle id.
            val vehicleFirebasePath = String.format(FirebaseUtil.vehicleFirebasePath, vehicleId)
            vehicleObservables[vehicleId] = FirebaseObservable(FirebaseUtil.rootFirebasePath,
                    vehicleFirebasePath,
                    Vehicle::class.java,
                    { vehicleUpdate ->
                        if (!disposing) {
                            // A null key or value is handled by vehicleUpdated as a removal.
                            vehicleUpdated(vehicleUpdate.key?.toLong(), vehicleUpdate.value)
                        }
                    },
                    { it, callback ->
                        desrializeHandler.post(0, {
                            val vehicle = it.value?.run {
                                FirebaseUtil.deserializeVehicle(this)
                            }
                            vehicle?.let(callback)
                        })
                    })
        }
    }

    // The list of vehicle ids is deserialized through Gson
    internal fun createVehicleIdList(snapshot: DataSnapshot): VehicleIdList {
        // Gson round trip: the snapshot value is written to JSON, then read back as the id list
        // type; a null value or disposing gives an empty list.
        return if (snapshot.value != null && !disposing) {
            val type = VehicleFirebaseObservableCreateVehicleIdListTypeTokenClosure().type
            VehicleIdList(GsonUtil.GSON.fromJson(GsonUtil.GSON.toJson(snapshot.value), type))
        } else {
            VehicleIdList(listOf())
        }
    }

    private fun executeUpdateCallback(vehicle: Vehicle, isAdd: Boolean) {
        // Suppressed during the initial load, because the full map is delivered by
        // sendUpdateIfNecessary instead.
        if (!initialUpdateInProgress) {
            for (callback in vehicleObservableCallbacks) {
                if (isAdd) {
                    callback.available.invoke(serviceIds, vehicle)
                } else {
                    callback.unavailable.invoke(serviceIds, vehicle)
                }
            }
        }
    }

    private fun hasLatLong(vehicle: Vehicle): Boolean {
        return vehicle.gpsPosition.run {
            // All four must be non-null; a missing location alone is enough to reject the vehicle.
            this != null
                    && this.location != null
                    && this.latitude != null
                    && this.longitude != null
        }
    }

    private fun initialAddVehicle(vehicle: Vehicle) {
        // Counted before the checks, so vehicles that are filtered out still move the load toward
        // its threshold.
        initialVehiclesReceived++
        if (vehicle.isAvailable == true && hasLatLong(vehicle) && isVehicleInServices(vehicle)) {
            vehicleMap[vehicle.id] = vehicle
        }
    }

    private fun isVehicleInServices(vehicle: Vehicle): Boolean {
        // True when any of the vehicle's services has an id in serviceIds; null services gives
        // false.
        return vehicle.services.run {
            this?.find {
                serviceIds.contains(it.id)
            }
        } != null
    }

    internal fun observeVehicles(vehicleIds: Set<Long>) {
        // Attachment runs off the calling thread, so per-vehicle observables may appear after
        // create has returned.
        AsyncTask.execute {
            for (vehicleId in vehicleIds) {
                if (!disposing) {
                    attachVehicleObservable(vehicleId)
                }
            }
        }
    }

    private fun removeVehicle(vehicle: Vehicle) {
        vehicleMap.remove(vehicle.id)
        executeUpdateCallback(vehicle, false)
    }

    private fun reset() {
        // disposing is cleared along with everything else, so a later create can attach observers
        // again.
        serviceIds = mutableListOf()
        disposing = false
        vehicleMap.clear()
        timeLastUpdatedInMilliseconds = 0
        vehiclesObservables.clear()
        vehicleObservables.clear()
        observedVehicleIds.clear()
        initialUpdateInProgress = true
        initialVehiclesReceived = 0
        numServices = 0
        numServicesReceived = 0
        vehicleObservableCallbacks.clear()
    }

    // Send an update to each callback once enough vehicles have loaded, otherwise after a delay
    internal fun sendUpdateIfNecessary() {
        for (callback in vehicleObservableCallbacks) {
            // Example: a threshold of 0.8 with 10 observed ids rounds to 8, so eight received
            // vehicles are needed and every service list must have arrived.
            val vehicleLoadThreshold = (callback.vehicleLoadThreshold * observedVehicleIds.size).roundToInt()
            val ready = initialVehiclesReceived >= vehicleLoadThreshold
                    && (numServicesReceived >= numServices)
            // Pending messages on this callback's handler are cleared first, so repeated calls
            // keep at most one delayed send queued per callback.
            callback.handler.removeCallbacksAndMessages(null)
            if (ready) {
                // The flag is shared, so the first send to any callback ends the initial load for
                // all of them.
                initialUpdateInProgress = false
                updateLastUpdatedTime()
                Timber.d("Sending update of ${vehicleMap.size} vehicles")
                callback.vehiclesUpdated.invoke(serviceIds, vehicleMap.values.toList())
            } else {
                // Fallback: the current map is sent after the maximum wait even if the threshold
                // is never reached.
                callback.handler.postDelayed({
                    initialUpdateInProgress = false
                    updateLastUpdatedTime()
                    callback.vehiclesUpdated.invoke(serviceIds, vehicleMap.values.toList())
                }, FirebaseUtil.vehicleObservableMaxProgressWaitInMilliseconds)
            }
        }
    }

    private fun updateLastUpdatedTime() {
        timeLastUpdatedInMilliseconds = SystemClock.elapsedRealtime()
    }

    private fun updateVehicle(vehicle: Vehicle) {
        updateLastUpdatedTime()
        val existingVehicle = vehicleMap[vehicle.id]
        val gpsPosition = existingVehicle?.gpsPosition
        // Only vehicles already in the map with a stored position are updated; anything else is
        // ignored here.
        if (existingVehicle != null && gpsPosition != null) {
            // If the vehicle doesn't contain lat/long data, remove it
            if (!hasLatLong(vehicle)) {
                vehicle.id
                vehicleMap.remove(vehicle.id)
                if (!initialUpdateInProgress) {
                    for (callback in vehicleObservableCallbacks) {
                        callback.unavailable.invoke(serviceIds, vehicle)
                    }
                }
                return
            }
            // An availability change is reported through updateVehicleAvailability instead of
            // positionChanged, so this flag stops both from firing for one snapshot.
            var availabilityChanged = false
            if (isVehicleInServices(vehicle)) {
                if (existingVehicle.isAvailable != vehicle.isAvailable) {
                    updateVehicleAvailability(vehicle)
                    availabilityChanged = true
                }
                if (!availabilityChanged && isVehicleInServices(vehicle) && (hasLatLong(vehicle)
                        && vehicle.isAvailable == true)
                        && (gpsPosition.latitude != vehicle.gpsPosition?.latitude || gpsPosition.longitude != vehicle.gpsPosition?.longitude)) {
                    // The stored object is replaced only when the position moved; otherwise the
                    // earlier object stays in the map.
                    vehicleMap[vehicle.id] = vehicle
                    if (!initialUpdateInProgress) {
                        for (callback in vehicleObservableCallbacks) {
                            callback.positionChanged.invoke(serviceIds, vehicle)
                        }
                    }
                }
                // Fires for every update of a vehicle in the observed services, even while the
                // initial load is in progress.
                for (callback in vehicleObservableCallbacks) {
                    callback.vehicleUpdated.invoke(serviceIds, vehicle)
                }
            } else {
                // The vehicle left the observed services, so it is dropped and its observer is
                // disposed.
                updateVehicleAndDisposeObservable(vehicle.id)
            }
        }
    }

    private fun updateVehicleAndDisposeObservable(vehicleId: Long) {
        vehicleMap[vehicleId]?.run {
            removeVehicle(this)
        }
        vehicleObservables[vehicleId]?.run {
            this.dispose()
        }
        // Removing the id also lowers the base that sendUpdateIfNecessary scales the load
        // threshold against.
        observedVehicleIds.remove(vehicleId)
    }

    private fun updateVehicleAvailability(vehicle: Vehicle) {
        if (vehicle.isAvailable == true) vehicleMap[vehicle.id] = vehicle else vehicleMap.remove(vehicle.id)
        executeUpdateCallback(vehicle, vehicle.isAvailable == true)
    }

    /**
     * Always returns null; the value only matches the update lambda's expected type.
     */
    internal fun vehicleUpdated(key: Long?, vehicle: Vehicle?): Unit? {
        if (vehicle == null) {
            // A null snapshot still counts as received, so a deleted vehicle cannot hold up the
            // initial threshold.
            if (initialUpdateInProgress) {
                initialVehiclesReceived++
                sendUpdateIfNecessary()
            }
            vehicleMap[key]?.run {
                removeVehicle(this)
            }
        } else {
            if (vehicleMap[vehicle.id] != null) {
                updateVehicle(vehicle)
            } else {
                if (initialUpdateInProgress) {
                    initialAddVehicle(vehicle)
                    sendUpdateIfNecessary()
                } else {
                    addVehicle(vehicle)
                }
            }
        }
        return null
    }

    //endregion
    //region Public functions

    fun addCallback(serviceIds: List<Long>, vehicleObservableCallback: VehicleObservableCallbacks) {
        vehicleObservableCallbacks.add(vehicleObservableCallback)
        Timber.d("Vehicle observable callbacks = ${vehicleObservableCallbacks.size}")
        // If all services/vehicles have been received, send an update if the cached data is fresh
        val dataReady = initialVehiclesReceived >= observedVehicleIds.size
                && (numServicesReceived >= this.numServices)
        val cacheSent = synchronized(VehicleFirebaseObservable::class, {
            val ageOfCacheInMilliseconds = SystemClock.elapsedRealtime() - timeLastUpdatedInMilliseconds
            var cacheSent = false
            // Sends the cache only when the map is non-empty, younger than the maximum cache age,
            // and the data is complete; every registered callback receives it, not just the new
            // one.
            if (vehicleMap.isNotEmpty()
                    && ageOfCacheInMilliseconds < FirebaseUtil.vehicleObservableMaxCacheAgeInMilliseconds) {
                if (dataReady) {
                    for (callback in vehicleObservableCallbacks) {
                        Timber.d("Sending update of ${vehicleMap.size} vehicles from cache")
                        callback.vehiclesUpdated.invoke(serviceIds, vehicleMap.values.toList())
                        cacheSent = true
                    }
                }
            }
            cacheSent
        })

        // Any requested id not yet observed triggers create, which attaches only the new ids.
        if (!this.serviceIds.containsAll(serviceIds)) {
            Timber.d("No existing observers, calling create")
            create(serviceIds)
        } else if (dataReady && !cacheSent) {
            sendUpdateIfNecessary()
        }
    }

    fun create(serviceIds: List<Long>) {
        // Example: requesting [1, 2, 3] while [1] is observed gives new ids {2, 3}, while
        // numServices becomes 3, the full request size.
        val newServiceIds = serviceIds.subtract(this.serviceIds)
        Timber.d("Existing services: ${this.serviceIds.size} New services to add = ${newServiceIds.size}")
        if (newServiceIds.isNotEmpty()) {
            this.numServices = serviceIds.size
            initialUpdateInProgress = true
            for (serviceId in newServiceIds) {
                if (!disposing) {
                    this.serviceIds.add(serviceId)
                    val vehicleIdFirebasePath = String.format(FirebaseUtil.vehicleIdFirebasePath, serviceId)
                    vehiclesObservables.add(FirebaseObservable(FirebaseUtil.rootFirebasePath, vehicleIdFirebasePath,
                            VehicleIdList::class.java,
                            {
                                it.value?.run {
                                    // Ids already seen through another service are skipped, so
                                    // each vehicle gets one observer.
                                    val uniqueVehicleIds = this.vehicleIds.subtract(observedVehicleIds)
                                    Timber.d("Total vehicles under service id $serviceId = ${this.vehicleIds.size}, new ids = ${uniqueVehicleIds.size}")
                                    observedVehicleIds.addAll(uniqueVehicleIds)
                                    observeVehicles(uniqueVehicleIds)
                                }
                                // Counted even when the list value is null, so a missing list
                                // cannot block readiness.
                                numServicesReceived++
                                sendUpdateIfNecessary()
                            },
                            VehicleFirebaseObservableCreateClosure1x2))
                } else {
                    Timber.d("Is disposing, not attaching observers")
                }
            }
        }
    }

    override fun dispose() {
        // Teardown runs only when no callbacks remain; removeCallback must be called for each one
        // first.
        if (vehicleObservableCallbacks.isEmpty() && !disposing) {
            Timber.d("Disposing vehicle observers")
            disposing = true
            for (callback in vehicleObservableCallbacks) {
                callback.handler.removeCallbacksAndMessages(null)
            }
            for (vehicleIdObservable in vehiclesObservables) {
                vehicleIdObservable.dispose()
            }
            for (vehicleObservable in vehicleObservables) {
                vehicleObservable.value.dispose()
            }
            reset()
        }
    }

    fun removeCallback(vehicleObservableCallback: VehicleObservableCallbacks) {
        // Does not dispose anything; dispose must be called afterwards for teardown to happen.
        vehicleObservableCallbacks.remove(vehicleObservableCallback)
        Timber.d("Vehicle observable callbacks size = ${vehicleObservableCallbacks.size}")
    }

    //endregion

    class VehicleIdList(val vehicleIds: List<Long>)

}
