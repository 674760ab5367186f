/*
 * Runs the given callback after tracking an Unlock analytics event built from the vehicle id and
 * the provider's event and session ids.
 */
package mensa

import analytics.BluetoothEvent

internal class ClearCallbackAction(
    private val vehicleId: Long,
    private val provider: MensaHardwareProvider,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        BluetoothEvent.Unlock(
            vehicleId,
            provider.bluetoothEventId,
            provider.sessionIdentifier
        ).track(provider.getAnalytics())

        callback.invoke()
    }

}
