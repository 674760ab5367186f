/*
 * Reports the outcome of ending a key through the vendor API. Each outcome is tracked as a
 * Bluetooth event tied to the given event id and the provider's session identifier, then handed to
 * onError or onSuccess.
 */
package hardware.callebex

import com.callebex.sdk.service.api.callback.EndKeyCallback
import com.callebex.sdk.service.api.enumerator.ApiCode
import com.callebex.sdk.service.api.enumerator.HttpStatus
import com.callebex.sdk.service.`object`.response.OtaKey
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import analytics.BluetoothEvent
import errors.BluetoothError
import mensa.hardware.codes.RentalErrorCode
import exceptions.ErrorCodeException

public class EndKeyListener(
    private val onError: (BluetoothError) -> Unit,
    private val bluetoothEventId: String,
    private val provider: CalleBexHardwareProvider,
    private val onSuccess: (Long) -> Unit,
) : EndKeyCallback {
    public override fun onApiError(
        httpStatus: HttpStatus,
        apiCode: ApiCode,
    ) {
        // The error combines the HTTP status name with the API return code under the end-key
        // operation and the vendor.
        val err: BluetoothError = BluetoothError(
            ErrorCodeException.build(
                BleOperation.ENDKEY,
                RentalErrorCode.CALLEBEX_API_ERROR,
                httpStatus.name,
                Vendor.CALLEBEX,
                apiCode.getReturnCode(),
            ),
        )
        BluetoothEvent.EndKeyError(
            bluetoothEventId,
            this.provider.sessionIdentifier,
            err,
        ).track(this.provider.eventTracker)
        onError.invoke(err)
    }

    public override fun onEndKey(key: OtaKey?) {
        BluetoothEvent.EndKey(
            bluetoothEventId,
            this.provider.sessionIdentifier,
        ).track(this.provider.eventTracker)
        // The returned key is ignored, and success always reports 0L.
        onSuccess.invoke(0L)
    }
}
