/*
 * Error handler for unlocks: tracks an UnlockError analytics event with the vehicle, event and
 * session ids plus the error, then forwards the same error to the callback.
 */
package mensa

import analytics.BluetoothEvent
import errors.BluetoothError

internal class UnlockResultHandler(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val callback: (BluetoothError) -> Unit
) : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {
        BluetoothEvent.UnlockError(
            vehicleId,
            provider.bluetoothEventId,
            provider.sessionIdentifier,
            it
        ).track(provider.getAnalytics())

        callback.invoke(it)
    }

}
