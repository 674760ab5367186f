package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.events.firebase.rental.RentalFirebaseObservable
import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error

internal class RentalRepositoryCreateRentalRequestClosure(private val isInstantRental: Boolean, private val repository: RentalRepository, private val carsharingImpl: CarsharingImpl, private val onError: (Error) -> Unit, private val onComplete: () -> Unit) : (Rental) -> Unit {
    override fun invoke(rental: Rental) {
        if(rental.bluetoothEventId != null) {
            // In case we receive a rental object containing a bluetoothEventId, process it as a rental update
            RentalFirebaseObservable.processUpdate(rental)
            if(isInstantRental) {
                // For instant rentals, check the rental condition and handle completion
                repository.checkRentalConditionAndHandleCompletion(carsharingImpl, observable = null, rental = rental, rentalStatusCondition = RentalRepositoryCreateRentalRequestClosure1x1, errorCallback = onError, complete = onComplete, isEndRental = isInstantRental)
            }
        } else {
            repository.executeRentalRequestAndWaitForObservableResponse(carsharingImpl, RentalRepositoryCreateRentalRequestClosure1x2, onError, onComplete, isInstantRental)
        }
    }
}
