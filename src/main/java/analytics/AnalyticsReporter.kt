package analytics

import bluetooth.BluetoothEvents

/** Hands Bluetooth switching on or off to the hardware providers. */
object AnalyticsReporter {
    fun setBluetoothOn(on: Boolean) = BluetoothEvents.publish(on)
}
