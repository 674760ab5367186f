/*
 * Returns true only when the rental's vehicle hardware vendor is GEOTAB and the config is flagged
 * isG2App. A null rental or vehicle gives false.
 */
package app.util

import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.Rental

class RentalHardwareChecker {

    fun isGeotabEnabled(
        rental: Rental?,
        clientConfig: AppConfig
    ): Boolean {
        val vendor: Vendor? = rental?.vehicle?.hardwareVendor
        return vendor == Vendor.GEOTAB && clientConfig.isG2App
    }
}
