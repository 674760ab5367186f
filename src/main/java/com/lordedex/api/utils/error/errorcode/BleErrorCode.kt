package com.lordedex.api.utils.error.errorcode

/** Errors of the Bluetooth link to the vehicle. */
enum class BleErrorCode(override val code: Int, override val message: String) : LordedexErrorCode {
    BLE_DISABLED(2000, "Ble disabled"),
    END_RENTAL_WITH_DOORS_OPEN(2001, "End rental with doors open"),
    HARDWARE_CONNECTION_ERROR(2002, "Hardware connection error"),
    LOCK_WHILE_ENGINE_RUNNING(2003, "Lock while engine running");
}
