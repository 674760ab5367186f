package com.lordedex.api.data.network.managers

import com.lordedex.api.impl.events.firebase.rental.MutableRentalFirebaseObservable

/**
 * Recreates a rental Firebase observable without a customer id.
 */
internal object AuthenticationManagerUpdateMutableObservablesClosure1x2 : (MutableRentalFirebaseObservable) -> Unit {
    override fun invoke(observable: MutableRentalFirebaseObservable) {
        observable.recreateObservable()
    }
}
