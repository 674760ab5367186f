package com.lordedex.api.data.network.managers

import com.lordedex.api.impl.events.firebase.rental.MutableRentalFirebaseObservable

/**
 * A function that recreates a rental Firebase observable for a specific customer.
 *
 * @param authenticationManager The authentication manager used to retrieve the logged-in customer.
 */
internal class AuthenticationManagerUpdateMutableObservablesClosure1x1(
    private val authenticationManager: AuthenticationManager,
) : (MutableRentalFirebaseObservable) -> Unit {
    override fun invoke(observable: MutableRentalFirebaseObservable) {
        observable.recreateObservable(
            authenticationManager.getLoggedInCustomer()?.id!!,
        )
    }
}
