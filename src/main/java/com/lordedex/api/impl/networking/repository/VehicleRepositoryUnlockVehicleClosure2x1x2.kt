package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.networking.CarsharingImpl
import com.lordedex.api.interfaces.Error

/**
 * Executes the rental request and waits until the observed rental reports that it is booked.
 */
internal class VehicleRepositoryUnlockVehicleClosure2x1x2(
  private val carsharingImpl: CarsharingImpl,
  private val onError: (Error) -> Unit,
  private val onComplete: () -> Unit
) : () -> Unit {
  override fun invoke() {
    carsharingImpl.executeRentalRequestAndWaitForObservableResponse(
        condition = {
          it?.isBooked ?: false
        },
        onError = onError,
        complete = onComplete
    )
  }
}
