/*
 * Returns the VehicleClient that serves a given Vendor.
 */
package mensa.hardware.api;

import com.lordedex.hardwaresdk.core.enums.Vendor;

public interface VendorProvider {
    VehicleClient getProvider(Vendor vendor);
}
