/*
 * Success callback that first tracks a Lock event for the vehicle, tagged with the provider's
 * event and session identifiers, to its event listener. It then runs onDone.
 */
package mensa

import analytics.BluetoothEvent

internal class SendCommandLambda(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        BluetoothEvent.Lock(
            vehicleId,
            provider.bluetoothEventId,
            provider.sessionIdentifier
        ).track(provider.eventListener)
        onDone()
    }
}
