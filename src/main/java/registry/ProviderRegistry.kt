/*
 * Keeps one VehicleClient per Vendor, and each method locks the object.
 */
package registry

import com.lordedex.hardwaresdk.core.enums.Vendor
import mensa.hardware.api.VehicleClient

/** The vendor providers that the environment enables, by vendor. */
object ProviderRegistry {
    private val providers = linkedMapOf<Vendor, VehicleClient>()

    @Synchronized
    fun register(vendor: Vendor, provider: VehicleClient) {
        // Registering a vendor again replaces its provider but keeps the vendor's first position
        // in the LinkedHashMap, which is the order getProviders lists.
        providers[vendor] = provider
    }

    @Synchronized
    fun getProvider(vendor: Vendor): VehicleClient? = providers[vendor]

    @Synchronized
    fun getProviders(): List<VehicleClient> = providers.values.toList()
}
