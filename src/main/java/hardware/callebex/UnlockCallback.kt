/*
 * Turns the CalleBex SDK's unlock outcome into analytics and the caller's callbacks. A BLE error,
 * or a result saying the doors stayed locked, becomes a BluetoothError around an
 * ErrorCodeException with CALLEBEX_BLE_ERROR; it is tracked as an unlock error and passed to
 * onError. A performed unlock is tracked, reported through onSuccess and then followed by a data
 * sync.
 */
package hardware.callebex

import analytics.BluetoothEvent
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback
import com.callebex.sdk.service.ble.enumerator.BleError
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import errors.BluetoothError
import exceptions.ErrorCodeException
import mensa.hardware.codes.RentalErrorCode

// Reports the unlock the CalleBex service performed.
internal class UnlockCallback(
    private val vehicleId: Long,
    private val provider: CalleBexHardwareProvider,
    private val rentalId: String,
    private val onSuccess: () -> Unit,
    private val onError: (BluetoothError) -> Unit,
) : BleUnlockDoorsCallback() {

    override fun onBleError(bleError: BleError) {
        // The message is the operation's value, a colon and the BleError name. The enum ordinal,
        // its position in the SDK's declaration, becomes vendorErrorCode.
        val err = BluetoothError(
            ErrorCodeException.build(
                BleOperation.UNLOCK,
                RentalErrorCode.CALLEBEX_BLE_ERROR,
                bleError.name,
                Vendor.CALLEBEX,
                bleError.ordinal,
            ),
        )
        BluetoothEvent.UnlockError(vehicleId, provider.sessionStorage.getBluetoothRentalEventId(), rentalId, err)
            .track(provider.eventTracker)
        onError(err)
    }

    override fun onUnlockPerformed(doorsUnlocked: Boolean) {
        if (doorsUnlocked) {
            BluetoothEvent.Unlock(vehicleId, provider.sessionStorage.getBluetoothRentalEventId(), rentalId)
                .track(provider.eventTracker)
            onSuccess()
            // The sync starts only after onSuccess returns, and only for a performed unlock.
            provider.syncVehicleData("unlockCalleBex")
        } else {
            // There is no SDK error here, so the message falls back to the error code's name.
            val err = BluetoothError(ErrorCodeException.build(BleOperation.UNLOCK, RentalErrorCode.CALLEBEX_BLE_ERROR))
            BluetoothEvent.UnlockError(vehicleId, provider.sessionStorage.getBluetoothRentalEventId(), rentalId, err)
                .track(provider.eventTracker)
            onError(err)
        }
    }
}
