/*
 * A shared error consumer that ignores every BluetoothError passed to it.
 */
package mensa

import errors.BluetoothError

internal object EmptyResultConsumer : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {}
}
