package mensa

import errors.BluetoothError

/**
 * Shared error handler that accepts a BluetoothError and ignores it.
 */
internal object NoOpResultCallback : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
    }
}
