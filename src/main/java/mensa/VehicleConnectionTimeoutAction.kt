/*
 * Action that asks the provider to lock the given vehicle. It passes one lambda that forwards any
 * BluetoothError to onError and a no-argument lambda that runs onTimeout.
 */
package mensa

import errors.BluetoothError
import timber.log.Timber

internal class VehicleConnectionTimeoutAction(
    private val provider: MensaHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onTimeout: () -> Unit
) : () -> Unit {
    override fun invoke() {
        Timber.d("Vehicle connected or timeout -> attempt lock and disable")
        provider.lockVehicle(
            { error -> onError(error) },
            { onTimeout() },
            vehicleId
        )
    }
}
