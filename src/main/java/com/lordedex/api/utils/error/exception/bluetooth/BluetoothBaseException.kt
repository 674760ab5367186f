/*
 * Base for Bluetooth errors that adds a hardware vendor and optional vendor error codes to the
 * message and error code held by LordedexException.
 */
package com.lordedex.api.utils.error.exception.bluetooth

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.utils.error.errorcode.LordedexErrorCode
import com.lordedex.api.utils.error.exception.LordedexException

open class BluetoothBaseException(
    open override val message: String,
    override val errorCode: LordedexErrorCode,

    open val hwVendor: Vendor = Vendor.CALLEBEX,
    open val vendorErrorCode: Int? = null,
    open val additionalVendorErrorCode: Int? = null

) : LordedexException(message, errorCode)
