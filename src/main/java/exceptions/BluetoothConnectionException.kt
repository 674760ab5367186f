package exceptions

import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.codes.RentalErrorCode
import vendors.VendorError

/** A vendor's Bluetooth connection to the vehicle that failed, with the vendor's own error code. */
class BluetoothConnectionException(
    message: String?,
    override val code: RentalErrorCode,
    override val vendor: Vendor,
    override val vendorErrorCode: Int?,
) : Exception(message ?: code.name), VendorError {
    constructor(code: RentalErrorCode) : this(null, code, Vendor.OTHER, null)

    override val additionalVendorErrorCode: Int? get() = null

    companion object {
        /** A connection failure of a Bluetooth operation, its message naming the operation. */
        fun build(operation: BleOperation, code: RentalErrorCode, message: String?, vendor: Vendor, vendorErrorCode: Int?) =
            BluetoothConnectionException("${operation.value}: ${message ?: code.name}", code, vendor, vendorErrorCode)
    }
}
