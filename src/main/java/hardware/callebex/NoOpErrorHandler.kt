package hardware.callebex

import lf.BluetoothError

internal object NoOpErrorHandler : (BluetoothError) -> Unit {

    override fun invoke(it: BluetoothError) {
    }
}
