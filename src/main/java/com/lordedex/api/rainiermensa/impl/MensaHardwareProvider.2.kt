package com.lordedex.api.rainiermensa.impl

import com.fortin.connectlinkble_sdk.ble.publicApi.models.ErrorCode
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.interfaces.Error
import com.lordedex.api.utils.error.errorcode.BleErrorCode
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothConnectionException
import com.lordedex.api.utils.error.exception.bluetooth.BluetoothModuleException
import com.lordedex.api.utils.error.exception.bluetooth.EndRentalWithDoorOpenException
import com.lordedex.api.utils.error.exception.bluetooth.LockWhileEngineRunningException

internal fun ErrorCode.toLordedexError() : Error {
    return when(this) {
        ErrorCode.COMMAND_FAILED_ENGINE_ON -> {
            Error(
                LockWhileEngineRunningException(
                    message = BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.message,
                    Vendor.MENSA,
                ),
                errorCode = BleErrorCode.LOCK_WHILE_ENGINE_RUNNING.code,
            )
        }
        ErrorCode.BLE_DOOR_OPEN_COMMAND_FAILED -> {
            Error(
                EndRentalWithDoorOpenException.invoke(),
                errorCode = BleErrorCode.END_RENTAL_WITH_DOORS_OPEN.code,
            )
        }
        ErrorCode.BLE_VEHICLE_NOT_IN_RANGE -> {
            Error(
                BluetoothConnectionException(
                    message = BleErrorCode.HARDWARE_CONNECTION_ERROR.message,
                    error = BleErrorCode.HARDWARE_CONNECTION_ERROR,
                    vendor = Vendor.MENSA
                )
            )
        }
        else -> {
            Error(
                BluetoothModuleException(
                    message = BleErrorCode.BLE_DISABLED.message,
                    error = BleErrorCode.BLE_DISABLED,
                    vendor = Vendor.MENSA
                )
            )
        }
    }
}
