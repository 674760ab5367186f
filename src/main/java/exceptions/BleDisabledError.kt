package exceptions

import com.lordedex.hardwaresdk.core.enums.BleOperation

/** A lock or unlock asked for while Bluetooth is off. */
class BleDisabledError(message: String) : Exception(message) {
    companion object {
        fun create(operation: BleOperation) = BleDisabledError("${operation.value}: BLE disabled")
    }
}
