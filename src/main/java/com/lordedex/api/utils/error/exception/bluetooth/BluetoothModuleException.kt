/*
 * Builds module-level Bluetooth exceptions whose message is the BLE operation's description
 * followed by a space and either the caller's text or the error code's message. The companion
 * invoke walks nested null checks to decide how many vendor details survive into the exception.
 * Each code is kept only if every detail before it in the order vendor, vendor code, additional
 * code is also present.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.utils.error.errorcode.LordedexErrorCode
import com.lordedex.hardwaresdk.core.enums.BleOperation

class BluetoothModuleException(
  override val message: String,
  override val errorCode: LordedexErrorCode,
  override val hwVendor: Vendor = Vendor.CALLEBEX,
  override val vendorErrorCode: Int? = null,
  override val additionalVendorErrorCode: Int? = null
) : BluetoothBaseException(message, errorCode, hwVendor, vendorErrorCode) {

  private constructor(operation: BleOperation, extra: String, errorCode: LordedexErrorCode)
      : this("${operation.description()} $extra", errorCode)

  /**
   * Uses the error code's message as is, with no operation prefix.
   */
  constructor(errorCode: LordedexErrorCode) : this(errorCode.message, errorCode)

  private constructor(operation: BleOperation, extra: String, errorCode: LordedexErrorCode, hwVendor:
  Vendor, vendorErrorCode: Int) : this("${operation.description()} $extra", errorCode, hwVendor,
    vendorErrorCode
  )

  companion object {
    operator fun invoke(
      operation: BleOperation, errorCode: LordedexErrorCode,
      extra: String? = null,
      hwVendor: Vendor? = null,
      vendorErrorCode: Int? = null,
      additionalVendorErrorCode: Int? = null
    ): BluetoothModuleException {
      // For example, invoke(op, code, hwVendor = v, additionalVendorErrorCode = 7) reaches the
      // branch for a vendor without a vendor code, so both codes end up null.
      return if (hwVendor != null) {
        if(vendorErrorCode != null) {
          if(additionalVendorErrorCode != null) {
            BluetoothModuleException(
              "${operation.description()} ${extra ?: errorCode.message}",
              errorCode, hwVendor, vendorErrorCode, additionalVendorErrorCode
            )
          } else {
            BluetoothModuleException(
              operation, extra ?: errorCode.message, errorCode,
              hwVendor, vendorErrorCode
            )
          }
        } else {
          BluetoothModuleException(
            "${operation.description()} ${extra ?: errorCode.message}",
            errorCode, hwVendor
          )
        }
      } else {
        // With no vendor, any vendor codes passed in are ignored and the vendor defaults to
        // CALLEBEX.
        BluetoothModuleException(operation, extra ?: errorCode.message, errorCode)
      }
    }
  }
}
