package app.hardware.client

import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.api.VendorProvider
import registry.ProviderRegistry

/** Hands the hardware manager the registered provider of a vendor. */
class VehicleClient : VendorProvider {
    override fun getProvider(vendor: Vendor): mensa.hardware.api.VehicleClient? = ProviderRegistry.getProvider(vendor)
}
