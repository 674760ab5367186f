package mensa

import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode
import com.lordedex.hardwaresdk.core.enums.Vendor
import errors.BluetoothError
import exceptions.ErrorCodeException
import mensa.hardware.codes.RentalErrorCode

/** A command sent to the vehicle whose answer has not come yet; the first answer completes it. */
internal class PendingCommand(
    private val failure: (BluetoothError) -> Unit,
    private val success: () -> Unit
) {
    var isCompleted = false
        private set

    fun onFailure(error: BluetoothError) {
        isCompleted = true
        failure(error)
    }

    fun onSuccess() {
        isCompleted = true
        success()
    }
}

internal fun errorCodeToBluetoothError(errorCode: ErrorCode) =
    BluetoothError(ErrorCodeException(errorCode.codeName, RentalErrorCode.MENSA_BLE_ERROR, Vendor.MENSA, errorCode.ordinal))
