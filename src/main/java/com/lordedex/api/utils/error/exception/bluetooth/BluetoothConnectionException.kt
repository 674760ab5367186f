/*
 * Builds connection-failure exceptions whose message is the BLE operation's description followed
 * by a space and either the caller's text or the error code's own message. The companion invoke
 * lets callers write a constructor-style call with an operation, and it picks a constructor based
 * on which vendor details are present. The private constructors only build the message.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.utils.error.errorcode.LordedexErrorCode
import com.lordedex.hardwaresdk.core.enums.BleOperation

class BluetoothConnectionException(
    override val message: String,
    override val errorCode: LordedexErrorCode,
    override val hwVendor: Vendor = Vendor.CALLEBEX,
    override val vendorErrorCode: Int? = null
    ) : BluetoothBaseException(message, errorCode, hwVendor, vendorErrorCode) {

  /**
   * Uses the error code's message with no operation prefix, and the vendor stays CALLEBEX.
   */
  constructor(errorCode: LordedexErrorCode) : this(errorCode.message, errorCode)

  private constructor(operation: BleOperation, extra: String, errorCode: LordedexErrorCode)
      : this( "${operation.description()} ${extra}", errorCode)

  private constructor(operation: BleOperation, extra: String, errorCode: LordedexErrorCode, hwVendor: Vendor, errorOrdinal: Int)
      : this( "${operation.description()} ${extra}", errorCode, hwVendor, errorOrdinal)

  companion object {
    operator fun invoke(
      operation: BleOperation, errorCode: LordedexErrorCode,
      extra: String? = null, hwVendor: Vendor? = null, errorOrdinal: Int? = null
    ): BluetoothConnectionException {
      // The ordinal is kept only when a vendor is also given, so an ordinal passed without a
      // vendor is dropped and CALLEBEX is used.
      return if(hwVendor != null && errorOrdinal != null) {
        BluetoothConnectionException(operation, extra ?: errorCode.message, errorCode, hwVendor, errorOrdinal)
      } else {
        if (hwVendor != null) {
          BluetoothConnectionException(
            "${operation.description()} ${extra ?: errorCode.message}",
            errorCode, hwVendor
          )
        } else {
          BluetoothConnectionException(operation, extra ?: errorCode.message, errorCode)
        }
      }
    }
  }

}
