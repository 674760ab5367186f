/*
 * Yields "name: " as a prefix, or the default unchanged when the name is null or empty.
 */
package app.util

class VendorNameFormatter {

    fun formatVendorName(defaultVendorName: String, vendorName: String?): String {
        return if (vendorName.isNullOrEmpty()) {
            defaultVendorName
        } else {
            "$vendorName: "
        }
    }

}
