package com.lordedex.api.impl.events.firebase

import com.lordedex.api.impl.responses.VehicleMarkerType
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable

/**
 *  MutableFirebaseObservable that controls the [VehicleMarkerTypeObservable] for a single vehicle.
 *
 * @param lastVehicleId the last vehicle id that this observable was attached to
 * @property catch error callback passed on to the [VehicleMarkerTypeObservable]
 * @property update update callback that gives back the latest VehicleMarkerType for a vehicle
 * @constructor Creates the observable.
 */
internal class MutableVehicleMarkerFirebaseObservable(
    private var lastVehicleId: Long?,
    private val `catch`: (Error) -> Unit,
    private val update: (VehicleMarkerType?) -> Unit
) : MutableFirebaseObservable<Any> {
    private var vehicleMarkerObservable: Observable

    init {
        MutableFirebaseObservables.add(this)
        vehicleMarkerObservable = VehicleMarkerTypeObservable(lastVehicleId!!, `catch`, update)
    }

    override fun dispose() {
        MutableFirebaseObservables.remove(this)
        vehicleMarkerObservable.dispose()
    }

    override fun recreateObservable(o: Any) {
        recreateObservable((o as Number).toLong())
    }

    override fun recreateObservable() {
        if (lastVehicleId != null) {
            lastVehicleId = null
            vehicleMarkerObservable.dispose()
        }
    }

    fun recreateObservable(vehicleId: Long) {
        // if this is the first time initializing the observable or the vehicle id has changed. Recreate the observable for this vehicle
        if (lastVehicleId == null || lastVehicleId != vehicleId) {
            lastVehicleId = vehicleId
            vehicleMarkerObservable.dispose()
            vehicleMarkerObservable = VehicleMarkerTypeObservable(vehicleId, `catch`, update)
        }
    }
}
