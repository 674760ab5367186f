package mensa

import bluetooth.BluetoothError

internal object NoOpResultCallback : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
    }
}
