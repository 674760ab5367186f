package mensa

import analytics.BluetoothEvent

internal class SendCommandLambda(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        BluetoothEvent.Lock2(
            vehicleId,
            provider.getBluetoothEventId(),
            provider.getSessionIdentifier()
        ).track(provider.commandMutex)
        onDone()
    }
}
