package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.isLocationInsidePolygon
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

internal class RentalRepositoryEndRentalClosure2 (private val rental: Rental,private val repository: RentalRepository,private val carsharingImpl: CarsharingImpl,private val onError: (Error) -> Unit,private val onComplete: () -> Unit) : () -> Any {
    override fun invoke(): Any {
        // In case the reservation flow is used, use endStationId if available, otherwise use startStationId of the reservation
        val stationId = rental.scheduledRental?.run {
            startStation?.run {
                endStationId ?: startStationId
            }
        }

        return if(repository.lordedexImpl.settings.checkAllowedRegionForEndRental && stationId != null) { // Check if completeEnd should proceed by doing a geofencing check
            val carsharingInterface = carsharingImpl
            carsharingInterface.getStation(stationId = stationId, onError = { repository.endRentalWithLocationCheck(carsharingInterface, rental, onError, onComplete) }) { station ->
                val coordinates = station?.geometryCoordinates
                if(coordinates != null && !isLocationInsidePolygon(coordinates, repository.locationUtil.latLng)) {
                    // The user tries to end the rental outside the allowed geofencing
                    onError.invoke(Error(SdkException(SdkErrorCode.ERROR_ENDING_RENTAL_OUTSIDE_STATION_REGION)))
                } else {
                    // Proceed if the user ends the rental within the allowed geofencing or if no geofencing information was given
                    repository.endRentalWithLocationCheck(carsharingImpl, rental, onError, onComplete)
                }
            }
        } else { // No station id available OR checkAllowedRegionForEndRental is turned off
            repository.endRentalWithLocationCheck(carsharingImpl, rental, onError, onComplete)
        }
    }
}
