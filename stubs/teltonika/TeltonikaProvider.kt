/*
 * Stand-in for the Teltonika FM provider (`teltonika.TeltonikaProvider`, which HardwareManagerImpl registers when the
 * environment's `is_teltonika_fm_enabled` is set). The tree names only that flag and the vendor (`teltonika`), no SDK,
 * endpoint or model of the FM unit, so, as for the other devices here, a plain stand-in lets the app's own code run: the
 * reservation's key reaches the vehicle's stand-in unit ([StandInVehicles]) over Bluetooth (not with the phone's adapter
 * off), which unlocks and locks for it and reports its doors over its own link.
 */
package teltonika

import android.content.Context
import app.standin.StandInVehicles
import errors.BluetoothError
import exceptions.ErrorCodeException
import mensa.hardware.api.EventSender
import mensa.hardware.api.RecordStore
import mensa.hardware.api.VehicleClient
import mensa.hardware.codes.RentalErrorCode
import retrofit2.Retrofit
import util.SingletonHolder

class TeltonikaProvider private constructor(context: Context, analytics: EventSender) : VehicleClient {
    private var unit: StandInVehicles.Unit? = null
    private var connectionListener: (Boolean) -> Unit = {}

    companion object FACTORY : SingletonHolder<TeltonikaProvider, Context, EventSender>(::TeltonikaProvider)

    /** The reservation's key: the unit it was issued for answers to it. */
    override fun unlockVehicle(vehicleId: Long, bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        unit = StandInVehicles.forKey(bluetoothEventId)?.takeIf { StandInVehicles.inReach() }
            ?: return `catch`(BluetoothError(ErrorCodeException(RentalErrorCode.HARDWARE_CONNECTION_TIMEOUT)))
        connectionListener(true)
        complete()
    }

    /** Unlocks the car (HardwareManagerImpl's startSession). */
    override fun lockVehicle(vehicleId: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) = command(false, `catch`, complete)

    /** Locks the car (HardwareManagerImpl's connect). */
    override fun toggleTrunk(vehicleId: Long, `catch`: (BluetoothError) -> Unit, complete: () -> Unit, lock: Boolean) =
        command(true, `catch`, complete)

    private fun command(locked: Boolean, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) {
        val unit = unit?.takeIf { StandInVehicles.inReach() } ?: return `catch`(BluetoothError(ErrorCodeException(RentalErrorCode.HARDWARE_CONNECTION_TIMEOUT)))
        unit.command(locked)
        complete()
    }

    /** The rental is over: the key is dropped. */
    override fun requestKey(bluetoothEventId: String, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) = release().also { complete() }

    override fun release() {
        unit = null
        connectionListener(false)
    }

    override fun isBleConnected(): Boolean = unit != null

    override fun observeBleConnection(listener: (Boolean) -> Unit) {
        connectionListener = listener
    }

    override fun syncWithServer(retrofit: Retrofit, vehicleId: String, key: String, onError: ((BluetoothError) -> Unit)?, onSuccess: (() -> Unit)?) {
        onSuccess?.invoke()
    }

    override fun connectToVehicle(vehicleId: String, key: String?, `catch`: (BluetoothError) -> Unit, complete: () -> Unit) = complete()
    override fun disconnectFromVehicle(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) = release().also { complete() }
    override fun readVersion(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) = complete()
    override fun fetchVehicleInfo(`catch`: (BluetoothError) -> Unit, complete: () -> Unit) = complete()
    override fun storeKey(timestamp: Long, address: String, key: String) {}
    override fun getRequestHeaders(): Map<String, String>? = null
    override fun setListener(store: RecordStore) {}
    override fun setSecureMode(enabled: Boolean) {}
    override fun setAutoConnect(enabled: Boolean) {}
    override fun close() {}
}
