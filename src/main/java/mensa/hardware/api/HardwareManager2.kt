package mensa.hardware.api

import android.content.Context
import app.hardware.HardwareManagerImpl
import app.hardware.client.VehicleClient
import app.hardware.errors.BluetoothError
import com.lordedex.hardwaresdk.core.enums.Vendor

interface HardwareManager2 {

    companion object {
        fun create(context: Context): HardwareManager2 = HardwareManagerImpl.create(context, VehicleClient())
    }

    fun pairDevice(address: String, pin: String, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun scanDevices(onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun disconnect(vendor: Vendor)
    fun sendCommand(vendors: List<Vendor>?, command: String, argument: String, sender: EventSender, store: RecordStore, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun isConnected(vendor: Vendor): Boolean
    fun unlockVehicle(vendor: Vendor, timeout: Long, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit, unlock: Boolean)
    fun lockVehicle(timeout: Long, vendor: Vendor, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun startEngine(vendor: Vendor, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun recordTrip(tripId: Long, vendor: Vendor, keyVehicleSession: String, metadata: String)
    fun requestSession(vendor: Vendor, sessionId: String, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun refreshStatus(vendor: Vendor, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun getDeviceInfo(vendor: Vendor): Map<String, String>
    fun sendKey(timeout: Long, vendor: Vendor, keyEvent: String, onError: (BluetoothError) -> Unit, onSuccess: () -> Unit)
    fun observeBleConnection(callback: (Boolean) -> Unit)
}
