/*
 * Forwards each error as a new BluetoothError built from the original's exception and code.
 */
package hardware.callebex

import errors.BluetoothError

internal class ErrorMapper(private val callback: ((BluetoothError) -> Unit)) : (BluetoothError) -> Unit {

    override fun invoke(error: BluetoothError) {
        callback.invoke(BluetoothError(error.exception, error.code))
    }
}
