package com.lordedex.api.data.network.managers

import com.lordedex.api.impl.events.firebase.MutableVehicleFirebaseObservable

/**
 * Recreates a vehicle Firebase observable with an empty list of service IDs.
 */
internal object AuthenticationManagerUpdateMutableObservablesClosure2x1 : (MutableVehicleFirebaseObservable) -> Unit {
    override fun invoke(observable: MutableVehicleFirebaseObservable) {
        observable.recreateObservable(emptyList())
    }
}
