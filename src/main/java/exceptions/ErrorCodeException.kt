package exceptions

import cloudboxx.CloudBoxxErrorCode
import com.lordedex.hardwaresdk.core.enums.BleOperation
import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.codes.RentalErrorCode
import vendors.VendorError

/** A hardware failure named by its [RentalErrorCode], with the vendor's own code where there is one. */
class ErrorCodeException(
    message: String?,
    override val code: RentalErrorCode,
    override val vendor: Vendor = Vendor.OTHER,
    override val vendorErrorCode: Int? = null,
) : Exception(message ?: code.name), VendorError {
    constructor(code: RentalErrorCode) : this(null, code)
    constructor(message: String?, code: CloudBoxxErrorCode) : this(message, code.code, Vendor.INVERS_CLOUDBOXX)

    override val additionalVendorErrorCode: Int? get() = null

    companion object {
        /** A failure of a Bluetooth operation, its message naming the operation. */
        fun build(
            operation: BleOperation,
            code: RentalErrorCode,
            message: String? = null,
            vendor: Vendor = Vendor.OTHER,
            vendorErrorCode: Int? = null,
        ) = ErrorCodeException("${operation.value}: ${message ?: code.name}", code, vendor, vendorErrorCode)
    }
}
