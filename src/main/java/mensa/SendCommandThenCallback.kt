package mensa

import analytics.BluetoothEvent
import bluetooth.BluetoothError

internal class SendCommandThenCallback(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val onDone: (BluetoothError) -> Unit
) : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
        BluetoothEvent.LockError(
            vehicleId,
            provider.getBluetoothEventId(),
            provider.getSessionIdentifier(),
            error
        ).track(provider.commandMutex)
        onDone(error)
    }
}
