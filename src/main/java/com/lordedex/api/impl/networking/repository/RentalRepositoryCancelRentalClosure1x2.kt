/*
 * Cancel-rental callback: a non-null rental is pushed to RentalFirebaseObservable as an update,
 * and the captured error is then reported in every case.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservable
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error

internal class RentalRepositoryCancelRentalClosure1x2(
    private val onError: (Error) -> Unit,
    private val error: Error
) : (Rental?) -> Unit {
    /**
     * A null rental skips the update, but onError still runs.
     */
    override fun invoke(rental: Rental?) {
        rental?.let {
            RentalFirebaseObservable.processUpdate(it)
        }
        onError(error)
    }
}
