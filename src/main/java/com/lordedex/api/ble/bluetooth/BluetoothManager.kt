/*
 * Reads and switches the default Bluetooth adapter. On a device with no adapter,
 * isBluetoothEnabled is false and enableBluetooth does nothing.
 */
package com.lordedex.api.ble.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter

/** State of the device's Bluetooth adapter. */
@SuppressLint("MissingPermission")
object BluetoothManager {
    val isBluetoothEnabled: Boolean
        get() = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }
}
