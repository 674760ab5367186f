/*
 * Turns a failed BLE unlock into an SMS fallback unlock: the class is itself an `(Error) -> Unit`
 * callback that receives the BLE error. It logs the error and reports analytics with the distance
 * to the rental vehicle. It then records a start time and asks the fallback handler to unlock.
 * Failures go to a nested callback that carries both `onError` and the original BLE error. On
 * success, a Firebase door-status observer is registered, and it receives the start time, its own
 * handle and `onComplete`.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.events.firebase.vehicle.SingleVehicleFirebaseObserver
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.impl.utils.distanceTo
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.utils.ClockProvider
import timber.log.Timber
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Handles a failed BLE unlock: reports the SMS fallback to analytics, unlocks the vehicle through
 * the fallback handler and then observes the vehicle's door status.
 */
internal class VehicleRepositoryUnlockVehicleClosure2x1x1(
  private val repository: VehicleRepository,
  private val isInstantRental: Boolean,
  private val vehicle: Vehicle,
  private val onError: (Error) -> Unit,
  private val onComplete: () -> Unit
) : (Error) -> Unit {

  override fun invoke(bleError: Error) {
    Timber.e(bleError.throwable, "BLE Error ${bleError.errorCode}")

    val rentalVehicle = repository.lordedexImpl
        .rental?.vehicle
    // `distance` is null when there is no rental, no rental vehicle or no current location;
    // analytics then gets a null `distanceAway`.
    val distance = rentalVehicle?.let {
      repository.lordedexImpl.latLng?.distanceTo(it.latlng)
    }

    repository.analyticsHandler.sendSMSFallbackAnalytics(
      customer = repository.lordedexImpl.loggedInCustomer,
      rental = repository.lordedexImpl.rentalCache.get(),
      distanceAway = distance?.toFloat()
    )

    // Taken before the fallback request starts, so the door-status callback can compare door
    // updates against this `requestDate`.
    val timestampStartSms = Date(ClockProvider.kronosClock.getCurrentTimeMs())
    repository.fallbackHandler.unlock(
        repository.lordedexImpl,
        isInstantRental,
        vehicle,
        VehicleRepositoryUnlockVehicleClosure2x1x1x1(
            `catch` = onError,
            bleError = bleError
        )
    ) {
      // Shared with the door observer so it can unregister itself once it is done
      val unregister = AtomicReference<Observable?>()

      // The handle returned by `observeVehicleDoorStatus` is stored in the shared reference, so
      // the update callback can reach its own observer.
      unregister.set(
          SingleVehicleFirebaseObserver
              .observeVehicleDoorStatus(
                  vehicleId = vehicle.id,
                  update = VehicleRepositoryUnlockVehicleClosure2x1x1x2x1(
                      requestDate = timestampStartSms,
                      doorStatusObservable = unregister,
                      complete = onComplete
                  )
              )
      )
    }
  }
}
