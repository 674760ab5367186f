/*
 * Singleton error handler that ignores every error it receives.
 */
package hardware.callebex

import errors.BluetoothError

internal object NoOpErrorHandler : (BluetoothError) -> Unit {

    override fun invoke(it: BluetoothError) {
    }
}
