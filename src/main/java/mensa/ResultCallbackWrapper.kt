/*
 * Error handler function object that forwards each BluetoothError unchanged to the wrapped
 * onError.
 */
package mensa

import errors.BluetoothError

internal class ResultCallbackWrapper(
    private val onError: (BluetoothError) -> Unit
) : (BluetoothError) -> Unit {
    override fun invoke(error: BluetoothError) {
        onError(error)
    }
}
