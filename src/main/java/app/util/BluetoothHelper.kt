/*
 * Reports whether Bluetooth must be switched on: an adapter exists but is off, and settings
 * mandate BLE or the device is offline.
 */
package app.util

import android.bluetooth.BluetoothAdapter
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.offline.NetworkAdapter

object BluetoothHelper {

    fun isBluetoothRequired(lordedex: Lordedex, bluetoothAdapter: BluetoothAdapter?): Boolean{
        return bluetoothAdapter != null && (lordedex.settings!!.makeBleMandatoryForCarsharingCustomerApps || !NetworkAdapter.isOnline()) && !bluetoothAdapter.isEnabled
    }
}
