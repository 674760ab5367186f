/*
 * Passes every BluetoothError it receives unchanged to the wrapped callback.
 */
package mensa

import errors.BluetoothError

internal class ResultForwarder(
    private val callback: (BluetoothError) -> Unit
) : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {
        callback.invoke(it)
    }
}
