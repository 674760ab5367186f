package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.events.firebase.vehicle.SingleVehicleFirebaseObserver
import com.lordedex.api.impl.responses.Door
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.distanceTo
import com.lordedex.api.impl.utils.runOnUiThread
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.VehicleManagerError
import com.lordedex.api.utils.ClockProvider
import com.lordedex.api.utils.error.errorcode.BleErrorCode
import com.lordedex.api.utils.error.exception.bluetooth.EndRentalWithDoorOpenException
import java.util.Date

/**
 * Callback invoked when the BLE lock fails. Either reports the error right away or locks through
 * the fallback handler and waits until the doors report locked after the request.
 *
 * @param repository repository providing the handlers used for the fallback.
 * @param vehicle vehicle that is being locked.
 * @param catch callback to return an error to.
 * @param complete callback to invoke once the vehicle is locked.
 */
internal class VehicleRepositoryLockVehicleClosure2x1x1(
    private val repository: VehicleRepository,
    private val vehicle: Vehicle,
    private val `catch`: (Error) -> Unit,
    private val complete: () -> Unit
) : (Error) -> Unit {

    override fun invoke(bleError: Error) {
        if (bleError.throwable is EndRentalWithDoorOpenException ||
            bleError.errorCode == BleErrorCode.END_RENTAL_WITH_DOORS_OPEN.code
        ) {
            runOnUiThread { `catch`(Error(VehicleManagerError(Error(bleError.throwable), null))) }
            return
        }

        // Get distance to the rental's vehicle
        val distance = repository.lordedexImpl.rental?.vehicle?.run {
            repository.lordedexImpl.latLng?.distanceTo(this.latlng)
        }

        // send sms fallback analytics
        repository.analyticsHandler.sendSMSFallbackAnalytics(
            repository.lordedexImpl.loggedInCustomer,
            repository.lordedexImpl.rentalCache.get(),
            distance?.toFloat()
        )

        val requestDate = Date(ClockProvider.kronosClock.getCurrentTimeMs())
        repository.fallbackHandler.lock(repository.lordedexImpl, vehicle,
            { fallbackError -> runOnUiThread { `catch`(Error(VehicleManagerError(Error(bleError.throwable), fallbackError))) } },
            {
                var doorStatusObservable: Observable? = null

                doorStatusObservable = SingleVehicleFirebaseObserver.observeVehicleDoorStatus(
                    vehicle.id
                ) { doorStatus, lastUpdated ->
                    if (lastUpdated.after(requestDate) && doorStatus == Door.DoorStatus.LOCKED) {
                        runOnUiThread { complete() }
                        doorStatusObservable?.dispose()
                    }
                }
            })
    }
}
