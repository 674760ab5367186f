/*
 * Watches the vehicle marker type stored at a path built from the vehicle id and passes each
 * update's value to the caller, even when that value is null.
 */
package com.lordedex.api.impl.events.firebase

import com.google.firebase.database.DataSnapshot
import com.lordedex.api.impl.responses.VehicleMarkerType
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.interfaces.Error

/**
 * The creation closure calls complete only when the snapshot holds a value, and it converts that
 * raw value with FirebaseUtil.deserializeVehicleMarkerType.
 */
class VehicleMarkerTypeObservable(id: Long, catch: (Error) -> Unit, update: (VehicleMarkerType?) -> Unit) : FirebaseObservable<VehicleMarkerType>(
        FirebaseUtil.rootFirebasePath,
        String.format(FirebaseUtil.vehicleMarkerTypesFirebasePath, id),
        VehicleMarkerType::class.java,
        { markerTypeUpdate: FirebaseObserver.Update<VehicleMarkerType> -> update(markerTypeUpdate.value) },
        { dataSnapshot: DataSnapshot, complete: (VehicleMarkerType) -> Unit -> dataSnapshot.value?.let { complete(FirebaseUtil.deserializeVehicleMarkerType(it)) } }
)
