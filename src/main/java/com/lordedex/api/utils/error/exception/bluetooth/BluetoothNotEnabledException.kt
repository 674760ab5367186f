/*
 * Signals that Bluetooth is off. The error code is always BLE_DISABLED, and the message starts
 * with the operation's description when built through invoke.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.utils.error.errorcode.BleErrorCode
import com.lordedex.api.utils.error.exception.LordedexException
import com.lordedex.hardwaresdk.core.enums.BleOperation

class BluetoothNotEnabledException(override val message: String) : LordedexException(message, BleErrorCode.BLE_DISABLED) {

private constructor(operation: BleOperation, extra: String) : this("${operation.description()} $extra")

  companion object {
    operator fun invoke(operation: BleOperation, extra: String? = null) : BluetoothNotEnabledException{
      // Without extra, the message becomes the operation description, a space, then BLE_DISABLED's
      // own message.
      return BluetoothNotEnabledException(operation, extra ?: BleErrorCode.BLE_DISABLED.message)
    }
  }

}
