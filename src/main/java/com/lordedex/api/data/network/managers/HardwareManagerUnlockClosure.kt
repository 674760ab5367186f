/*
 * Turns a BluetoothError callback into an Error callback by wrapping the error's reason() and
 * passing it to catch.
 */
package com.lordedex.api.data.network.managers

import com.lordedex.api.interfaces.Error
import errors.BluetoothError

internal class HardwareManagerUnlockClosure(
    private val `catch`: (Error) -> Unit,
) : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {
        `catch`.invoke(Error(it.reason()))
    }
}
