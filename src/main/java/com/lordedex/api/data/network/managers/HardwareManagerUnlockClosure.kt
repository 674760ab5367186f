package com.lordedex.api.data.network.managers

import bluetooth.BluetoothError
import com.lordedex.api.interfaces.Error

internal class HardwareManagerUnlockClosure(
    private val `catch`: (Error) -> Unit,
) : (BluetoothError) -> Unit {
    override fun invoke(it: BluetoothError) {
        `catch`.invoke(Error(it.message))
    }
}
