/*
 * Declares the Bluetooth vehicle hardware operations, each keyed by a Vendor. Most operations
 * report asynchronously, either through catch with a BluetoothError or through complete. The
 * companion's create builds the implementation from HardwareManagerImpl with a fresh
 * VehicleClient.
 */
package mensa.hardware.api

import android.content.Context
import app.hardware.HardwareManagerImpl
import app.hardware.client.VehicleClient
import errors.BluetoothError
import com.lordedex.hardwaresdk.core.enums.Vendor

interface HardwareManager2 {

    companion object {
        /**
         * The !! turns a null from getOrCreate into a NullPointerException, and a new
         * VehicleClient is built on every create call.
         */
        fun create(context: Context): HardwareManager2 = HardwareManagerImpl.getOrCreate(context, VehicleClient())!!
    }

    fun authenticate(authToken: String, endpoint: String?, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    fun deauthenticate(catch: (BluetoothError) -> Unit, complete: () -> Unit)
    fun closeVendor(vendor: Vendor)
    /**
     * Unlike the other operations, both callbacks here are nullable, so a caller may skip either
     * result.
     */
    fun initialize(vendors: List<Vendor>, baseEndpoint: String, environmentToken: String, analytics: EventSender, recordStore: RecordStore?, catch: ((BluetoothError) -> Unit)?, complete: (() -> Unit)?)
    fun isVendorConnected(vendor: Vendor?): Boolean
    fun connect(vendor: Vendor, timeout: Long, catch: (BluetoothError) -> Unit, complete: () -> Unit, secure: Boolean)
    fun startSession(timeout: Long, vendor: Vendor, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    fun requestUnlock(vendor: Vendor, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    /**
     * No callbacks are taken, so the caller gets neither success nor failure from this call.
     */
    fun sendVehicleCommand(timeout: Long, vendor: Vendor, sessionIdentifier: String, vehicleIdentifier: String)
    fun sendBluetoothEvent(vendor: Vendor, bluetoothEventId: String, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    fun requestLock(vendor: Vendor, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    /**
     * May return null, so callers must handle the absence of details.
     */
    fun getVendorDetails(vendor: Vendor): MutableMap<String, String>?
    fun sendBluetoothEventWithTimeout(timeout: Long, vendor: Vendor, bluetoothEventId: String, catch: (BluetoothError) -> Unit, complete: () -> Unit)
    /**
     * The callback receives a Boolean for each reported change of the BLE connection state.
     */
    fun observeBleConnection(bleConnectionChanged: (Boolean) -> Unit)
}
