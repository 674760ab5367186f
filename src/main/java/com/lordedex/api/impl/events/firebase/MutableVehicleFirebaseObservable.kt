package com.lordedex.api.impl.events.firebase

/**
 *  A mutable [FirebaseObservable] that observes vehicles based on the provided [VehicleObservableCallbacks].
 *  If the provided service id's are different from the last service id's the observable will be recreated
 *  with new id's
 *
 * @property vehicleObservableCallback a callback interface that gives back the changes to a vehicle metadata
 * @param serviceIds a list of service id's to filter on
 * @constructor Create the observable for vehicles based on service id's.
 */
internal class MutableVehicleFirebaseObservable(
    serviceIds: List<Long>,
    private val vehicleObservableCallback: VehicleObservableCallbacks
) : MutableFirebaseObservable<Any> {
    private var lastServiceIds: ArrayList<Long>

    init {
        MutableFirebaseObservables.add(this)
        lastServiceIds = ArrayList(serviceIds)
        VehicleFirebaseObservable.addCallback(serviceIds, vehicleObservableCallback)
    }

    fun clearLastServiceIds() {
        lastServiceIds.clear()
    }

    override fun dispose() {
        MutableFirebaseObservables.remove(this)
        VehicleFirebaseObservable.removeCallback(vehicleObservableCallback)
    }

    override fun recreateObservable(o: Any) {
        @Suppress("UNCHECKED_CAST")
        recreateObservable(o as List<Long>)
    }

    override fun recreateObservable() {}

    fun recreateObservable(serviceIds: List<Long>) {
        val serviceIdsHaveChanged = !(lastServiceIds.count() == serviceIds.count() && lastServiceIds.all { it in serviceIds })

        // if the service ids have changed, recreate the observable for these vehicles
        if (serviceIdsHaveChanged) {
            lastServiceIds = ArrayList(serviceIds)
            VehicleFirebaseObservable.removeCallback(vehicleObservableCallback)
            VehicleFirebaseObservable.dispose()
            VehicleFirebaseObservable.addCallback(serviceIds, vehicleObservableCallback)
        }
    }
}
