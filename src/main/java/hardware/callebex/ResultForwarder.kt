/*
 * Forwards each error to an optional callback and drops the error when the callback is null.
 */
package hardware.callebex

import errors.BluetoothError

internal class ResultForwarder(private val callback: ((BluetoothError) -> Unit)?) : (BluetoothError) -> Unit {

    override fun invoke(error: BluetoothError) {
        callback?.invoke(error)
    }
}
