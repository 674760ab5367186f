/*
 * Creates one HardwareProvider per vendor from VendorRegistry on first request, caches it, and
 * returns the matching one for a rental or vehicle. When a Lordedex is supplied, construction
 * loads every vendor's provider up front and initializes each with the Retrofit and cache manager.
 * Login, logout and network-status events go to every cached provider. getRentalData reads only
 * the cache, so it returns null for a null vendor or one not yet loaded.
 */
package com.lordedex.api.ble.hal.vendors.factory

import com.lordedex.api.ble.hal.interfaces.HardwareProvider
import com.lordedex.api.ble.hal.interfaces.HardwareProviderFactory
import com.lordedex.api.impl.enums.Vendor
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Vehicle
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import retrofit2.Retrofit

class DefaultHardwareProviderFactory(
    retrofit: Retrofit,
    cacheManager: GenericCacheManager,
    lordedex: Lordedex? = null) : HardwareProviderFactory {

    /**
     * LinkedHashMap keeps insertion order, so events reach providers in the order they were first
     * loaded.
     */
    private val providers: MutableMap<Vendor, HardwareProvider> = LinkedHashMap()

    init {
        // lordedex is only checked for presence. Without it nothing loads here, and providers
        // loaded later by getProvider never get initialize() from this class.
        lordedex?.let {
            Vendor.values().forEach {
                getHardwareProvider(it)?.initialize(retrofit, cacheManager)
            }
        }
    }

    // Returns the cached provider for the vendor, loading it from VendorRegistry on first use.
    private fun getHardwareProvider(hardwareVendor: Vendor?): HardwareProvider? {
        // A null vendor or an unlisted one falls through to null. A null from the registry is not
        // cached, so the next call looks it up again.
        when (hardwareVendor) {
            Vendor.MENSA -> {
                providers[Vendor.MENSA]?.let { return it }
                VendorRegistry.getHardwareProvider(Vendor.MENSA)?.let {
                    providers[Vendor.MENSA] = it
                    return it
                }
            }
            Vendor.CALLEBEX -> {
                providers[Vendor.CALLEBEX]?.let { return it }
                VendorRegistry.getHardwareProvider(Vendor.CALLEBEX)?.let {
                    providers[Vendor.CALLEBEX] = it
                    return it
                }
            }
            Vendor.GEOTAB -> {
                providers[Vendor.GEOTAB]?.let { return it }
                VendorRegistry.getHardwareProvider(Vendor.GEOTAB)?.let {
                    providers[Vendor.GEOTAB] = it
                    return it
                }
            }
        }
        return null
    }

    override fun getProvider(rental: Rental): HardwareProvider? {
        return getHardwareProvider(rental.vehicle?.hardwareVendor)
    }

    override fun getProvider(vehicle: Vehicle): HardwareProvider? {
        return getHardwareProvider(vehicle.hardwareVendor)
    }

    override fun getRentalData(vendor: Vendor?): Map<String, String?>? {
        return providers[vendor]?.getRentalData()
    }

    /**
     * complete goes to each provider, so it may run once per provider. With no providers it runs
     * once, directly.
     */
    override fun onLogin(catch: (Error) -> Unit, complete: () -> Unit) {
        if (providers.isNotEmpty()) {
            providers.forEach { (_, value) ->
                value.onLogin(catch, complete)
            }
        } else {
            complete()
        }
    }

    override fun onLogout(catch: (Error) -> Unit, complete: () -> Unit) {
        if (providers.isNotEmpty()) {
            providers.forEach { (_, value) ->
                value.onLogout(catch, complete)
            }
        } else {
            complete()
        }
    }

    override fun onNetworkStatusChange(networkAvailable: Boolean) {
        providers.forEach { (_, value) ->
            value.onNetworkStatusChange(networkAvailable)
        }
    }

}
