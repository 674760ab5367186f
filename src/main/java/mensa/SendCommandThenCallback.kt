/*
 * Error callback that first tracks a LockError event to the provider's event listener. The event
 * carries the vehicle id, the provider's event and session identifiers and the error. The same
 * error is then passed on to onDone.
 */
package mensa

import analytics.BluetoothEvent
import errors.BluetoothError

internal class SendCommandThenCallback(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val onDone: (BluetoothError) -> Unit
) : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
        BluetoothEvent.LockError(
            vehicleId,
            provider.bluetoothEventId,
            provider.sessionIdentifier,
            error
        ).track(provider.eventListener)
        onDone(error)
    }
}
