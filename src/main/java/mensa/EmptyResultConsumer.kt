package mensa

import mensa.hardware.error.BluetoothError

internal object EmptyResultConsumer : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {}
}
