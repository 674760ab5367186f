package analytics

import android.bluetooth.BluetoothAdapter

/** Whether this device's Bluetooth is on, which every lock and unlock needs. */
object BleFlags {
    @Suppress("DEPRECATION")
    fun isEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
}
