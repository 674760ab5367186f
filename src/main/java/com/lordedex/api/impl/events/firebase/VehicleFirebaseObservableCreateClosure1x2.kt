/*
 * Wraps VehicleFirebaseObservable.createVehicleIdList as a (snapshot, complete) closure that
 * builds the vehicle id list and passes it straight to the completion callback.
 */
package com.lordedex.api.impl.events.firebase

import com.google.firebase.database.DataSnapshot

internal object VehicleFirebaseObservableCreateClosure1x2 : (DataSnapshot, (VehicleFirebaseObservable.VehicleIdList) -> Unit) -> Unit {

    override fun invoke(dataSnapshot: DataSnapshot, complete: (VehicleFirebaseObservable.VehicleIdList) -> Unit) {
        complete(VehicleFirebaseObservable.createVehicleIdList(dataSnapshot))
    }

}
