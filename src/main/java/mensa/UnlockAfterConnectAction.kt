/*
 * Action run by the connection wait in UnlockImplCoroutine: logs, then asks the provider to unlock
 * and enable the vehicle, wrapping the error and success callbacks in forwarders.
 */
package mensa

import errors.BluetoothError
import timber.log.Timber

internal class UnlockAfterConnectAction(
    private val provider: MensaHardwareProvider,
    private val vehicleId: Long,
    private val onError: (BluetoothError) -> Unit,
    private val onSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        Timber.d("Vehicle connected or timeout -> attempt unlock and enable")

        provider.unlockAndEnableVehicle(
            ErrorForwarder(onError),
            NestedCallbackInvoker(onSuccess),
            vehicleId
        )
    }

}
