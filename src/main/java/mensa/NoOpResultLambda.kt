package mensa

import errors.BluetoothError

/**
 * Shared error handler that accepts a BluetoothError and discards it without effect.
 */
internal object NoOpResultLambda : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
    }
}
