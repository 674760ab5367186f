package mensa

import bluetooth.BluetoothError

internal object NoOpResultLambda : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
    }
}
