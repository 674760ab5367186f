package com.lordedex.api.data.network.managers

import com.lordedex.api.impl.events.firebase.MutableVehicleFirebaseObservable

/**
 * A function that recreates a vehicle Firebase observable based on a list of service IDs.
 *
 * @param serviceIds The list of service IDs to be used for recreating the observable.
 */
internal class AuthenticationManagerUpdateMutableObservablesClosure2x2(
    private val serviceIds: List<Long>,
) : (MutableVehicleFirebaseObservable) -> Unit {
    override fun invoke(observable: MutableVehicleFirebaseObservable) {
        observable.recreateObservable(serviceIds = serviceIds)
    }
}
