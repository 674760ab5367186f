package vendors

import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.codes.RentalErrorCode

/** A failure that a vendor's hardware reported, with the vendor's own codes. */
interface VendorError {
    val code: RentalErrorCode
    val vendor: Vendor
    val vendorErrorCode: Int?
    val additionalVendorErrorCode: Int?
}
