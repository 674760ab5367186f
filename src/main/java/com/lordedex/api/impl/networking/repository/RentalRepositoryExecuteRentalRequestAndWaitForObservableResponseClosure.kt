/*
 * Handles each rental update from an observable. Until a check succeeds, it lets the repository
 * test the status condition and run completion or error handling. The shared haveExecutedComplete
 * flag records that result, so updates after a success only dispose the observable.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import java.util.concurrent.atomic.AtomicReference

internal class RentalRepositoryExecuteRentalRequestAndWaitForObservableResponseClosure(private val haveExecutedComplete: AtomicReference<Boolean?>, private val repository: RentalRepository, private val carsharingImpl: CarsharingImpl, private val rentalObservable: AtomicReference<Observable?>, private val condition: (Rental?) -> Boolean, private val onError: (Error) -> Unit, private val onComplete: () -> Unit, private val isInstantRental: Boolean) : (Rental?) -> Unit {
    override fun invoke(updatedRental: Rental?) {
        // A null flag counts as not yet handled; only an explicit true skips the check.
        if(haveExecutedComplete.get() != true) {
            // Execute completeBlock and save boolean that we have already executed it
            haveExecutedComplete.set(repository.checkRentalConditionAndHandleCompletion(carsharingImpl, observable = rentalObservable.get(), rental = updatedRental, rentalStatusCondition = condition, errorCallback = onError, complete = onComplete, isEndRental = isInstantRental))
        } else {
            // Already handled, dispose observable
            rentalObservable.get()?.dispose()
        }
    }
}
