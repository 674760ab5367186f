/*
 * Translates this API's Vendor enum into the hardware SDK's Vendor enum, pairing constants that
 * share a name.
 */
package com.lordedex.api.impl.enums

// Vendors without a matching hardware SDK vendor map to OTHER.
internal fun Vendor.mapToHardwareSDKVendor(): com.lordedex.hardwaresdk.core.enums.Vendor {
    // Only these six constants cross over by identical name; every other value of this enum takes
    // the else branch.
    return when(this) {
        Vendor.CALLEBEX -> com.lordedex.hardwaresdk.core.enums.Vendor.CALLEBEX
        Vendor.MENSA -> com.lordedex.hardwaresdk.core.enums.Vendor.MENSA
        Vendor.GEOTAB -> com.lordedex.hardwaresdk.core.enums.Vendor.GEOTAB
        Vendor.INVERS_CLOUDBOXX -> com.lordedex.hardwaresdk.core.enums.Vendor.INVERS_CLOUDBOXX
        Vendor.TELTONIKA_FM -> com.lordedex.hardwaresdk.core.enums.Vendor.TELTONIKA_FM
        Vendor.CONTINENTAL_ACCM -> com.lordedex.hardwaresdk.core.enums.Vendor.CONTINENTAL_ACCM
        else -> com.lordedex.hardwaresdk.core.enums.Vendor.OTHER
    }
}
