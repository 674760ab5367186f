package connection

/** The link to a vehicle's Bluetooth unit, as a vendor's SDK reports it. */
sealed class BluetoothEvent {
    object Connecting : BluetoothEvent()
    object Connected : BluetoothEvent()
    object DisconnectedEvent : BluetoothEvent()
}
