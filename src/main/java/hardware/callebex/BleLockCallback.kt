/*
 * Handles the result of a Bluetooth door-lock request from the vendor SDK and turns each outcome
 * into a tracked analytics event plus a call to onSuccess or onError. Vehicle data updates
 * arriving on the same callback record whether the engine is running. onLockPerformed checks that
 * flag before anything else, so a lock result that arrives after an engine-running update is
 * reported as a failure even when success is true. Every event is tagged with the provider's
 * current Bluetooth rental event id.
 */
package hardware.callebex

import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback
import com.callebex.sdk.service.ble.enumerator.BleError
import com.callebex.sdk.service.`object`.response.OtaVehicleData
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import analytics.BluetoothEvent
import errors.BluetoothError
import mensa.hardware.codes.RentalErrorCode
import exceptions.ErrorCodeException
import timber.log.Timber

public class BleLockCallback(
    private val onError: (BluetoothError) -> Unit,
    private val provider: CalleBexHardwareProvider,
    private val vehicleId: Long,
    private val rentalId: String,
    private val onSuccess: () -> Unit,
) : BleLockDoorsCallback() {

    // Updated from vehicle data; a lock reported while the engine runs is treated as an error.
    private var engineIsRunning = false

    /**
     * The SDK error's name and ordinal become the detail and code of a lock error, which is
     * tracked first and then forwarded.
     */
    override fun onBleError(bleError: BleError) {
        val err: BluetoothError = BluetoothError(
            ErrorCodeException.build(
                BleOperation.LOCK,
                RentalErrorCode.CALLEBEX_BLE_ERROR,
                bleError.name,
                Vendor.CALLEBEX,
                bleError.ordinal,
            ),
        )
        BluetoothEvent.LockError(
            vehicleId,
            this.provider.sessionStorage.getBluetoothRentalEventId(),
            rentalId,
            err,
        ).track(this.provider.eventTracker)
        onError.invoke(err)
    }

    override fun onLockPerformed(success: Boolean) {
        // Checked before success, so a running engine overrides a successful lock, and vehicle
        // data is resynced to pick up the real state.
        if (engineIsRunning) {
            val err: BluetoothError = BluetoothError(ErrorCodeException("lock while the engine is running", RentalErrorCode.HARDWARE_LOCK_FAILURE))
            BluetoothEvent.LockError(
                vehicleId,
                this.provider.sessionStorage.getBluetoothRentalEventId(),
                rentalId,
                err,
            ).track(this.provider.eventTracker)
            onError.invoke(err)
            this.provider.syncVehicleData("lockCalleBex while engine is running")
            return
        }
        if (success) {
            BluetoothEvent.Lock(
                vehicleId,
                this.provider.sessionStorage.getBluetoothRentalEventId(),
                rentalId,
            ).track(this.provider.eventTracker)
            onSuccess.invoke()
            // Vehicle data is synced only after onSuccess has returned.
            this.provider.syncVehicleData("lockCalleBex")
        } else {
            // A plain failure does not resync vehicle data, unlike the engine-running case.
            val err: BluetoothError = BluetoothError(ErrorCodeException(RentalErrorCode.HARDWARE_LOCK_FAILURE))
            BluetoothEvent.LockError(
                vehicleId,
                this.provider.sessionStorage.getBluetoothRentalEventId(),
                rentalId,
                err,
            ).track(this.provider.eventTracker)
            onError.invoke(err)
        }
    }

    override fun onVehicleDataUpdated(data: OtaVehicleData?) {
        super.onVehicleDataUpdated(data)
        // Null data leaves the previous engine flag unchanged.
        if (data == null) {
            Timber.d("lock otaVehicleData == null")
        } else {
            engineIsRunning = data.isEngineRunning()
            Timber.d("lock Lock engineIsRunning: " + engineIsRunning)
        }
    }
}
