package com.lordedex.api.impl.networking.repository.carsharingservice

import android.app.Application
import com.lordedex.api.data.network.CachedExecutorHelper
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.utils.geofence.GeofenceHelperImpl
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.Services
import com.lordedex.api.offline.objectcache.ServicesCache
import com.lordedex.api.utils.error.exception.LordedexException
import com.lordedex.api.utils.filterByLoggedOutState
import com.lordedex.api.utils.filterByMarket
import com.lordedex.api.utils.filterOnDemandAndMultiDayServices
import kotlinx.coroutines.flow.StateFlow

/**
 * CarsharingServiceApiService is a utility that provides methods for the API layer to fetch and store Services.
 * NOTE: This class is not for use by consumers of the SDK.
 */
class CarsharingServiceApiService(private val applicationContext: Application,
                                           private val networkExecutorHelper: NetworkExecutorHelper,
                                           private val retrofitCalls: RetrofitCalls,
                                           val servicesCache: ServicesCache,
                                           private val geofenceUtil: GeofenceHelperImpl,
                                           private val customerStateFlow: StateFlow<SdkCustomerState>) {

    var cachedServices: MutableMap<Long, Service> = LinkedHashMap()
    var servicesToShow: Set<Service>? = null
    var geofenceServices: Set<Service>? = null
    private var wasCustomerLoggedIn = isCustomerLoggedIn
    private val NETWORK_TIMEOUT = 8000L

    /** isCustomerLoggedIn tracks the user state from SdkCustomerState */
    private val isCustomerLoggedIn: Boolean
        get() {
            return customerStateFlow.value is SdkCustomerState.LoggedInCustomerState
        }

    /** isCustomerStillLoggedIn is true if the customer's logged-in state has changed since the last services fetch */
    private fun isCustomerStillLoggedIn(): Boolean {
        return isCustomerLoggedIn != wasCustomerLoggedIn
    }

    /** isServiceListCacheValid is true if there is no cached services list or the services cache is not marked as updated. */
    private fun isServiceListCacheValid(services: Services?): Boolean {
        return services == null || !servicesCache.updated
    }

    internal fun getCarsharingServiceSync(id: Long, shouldCheckCache: Boolean = true): Service? {
        var service: Service? = null
        // Check cachedServices for service
        if (shouldCheckCache && cachedServices[id] != null) {
            service = cachedServices[id]
        } else if (NetworkAdapter.isOnline()) {
            val serviceCall = retrofitCalls.getCarsharingService(id.toString())
            val response = serviceCall.execute()
            service = response.body()
            if (service != null) {
                cachedServices[service.id] = service
                var services = servicesCache.get()
                if (services == null) services = Services()
                // Replace the existing entry, if any
                services.remove(service)
                services.add(service)
                servicesCache.set(services)
            }
        } else {
            val services = servicesCache.get()
            if (services != null) {
                service = services.find { Service -> Service.id == id }
                if (service != null) cachedServices[service.id] = service
            }
        }
        return service
    }

    /**
     * Fetches the Services from network when online and forceRefresh is true, the cache is missing or not updated,
     * or the customer's login state changed. Otherwise, the last services to show are returned.
     */
    @Throws(LordedexException::class)
    internal fun getCarsharingServicesSync(lordedexImpl: LordedexImpl, market: Market, forceRefresh: Boolean = false): Set<Service> {
        val servicesCached = servicesCache.get()
        // Try network only when online and a refresh is needed
        if (NetworkAdapter.isOnline() &&
            (forceRefresh || isServiceListCacheValid(servicesCached) || isCustomerStillLoggedIn())
        ) {
            // Which role are we calling with
            val role = if (isCustomerLoggedIn) {
                Role.CUSTOMER
            } else {
                Role.ANONYMOUS
            }
            // If network is flaky, pass the cached services as the fallback
            val currentCachedServices = if (NetworkAdapter.isNetworkReliable() || forceRefresh || isCustomerLoggedIn != wasCustomerLoggedIn || servicesCached == null) {
                null
            } else {
                servicesCached.toList()
            }
            // Execute network call, with the cached services as fallback
            val newServices = CachedExecutorHelper.executeCall({
                networkExecutorHelper.executeCall<Paginated<Service>>(retrofitCalls.getCarsharingServicesByMarketId(market.id.toString(),
                    role)).results
            }, currentCachedServices, CarsharingServiceApiService::class.java.name, NETWORK_TIMEOUT)
            val newServicesList = newServices.toList()
            newServicesList.forEach { cachedServices[it.id] = it }
            // Keep only on-demand and multi-day services
            val optionsToKeep =
                newServicesList.filterOnDemandAndMultiDayServices()
            val optionsToKeepLoggedOut = if (isCustomerLoggedIn) {
                optionsToKeep
            } else {
                // Invalidate options that are not in the logged out state
                optionsToKeep.filterByLoggedOutState()
            }
            val servicesInMarket = optionsToKeepLoggedOut.filterByMarket(market)
            servicesToShow =
                servicesInMarket.toSet()
            val service2 = Services()
            servicesInMarket.forEach { service2.add(it) }
            // Write the response to cache
            servicesCache.set(service2)
            // Keep track of whether the customer is logged in or logged out
            wasCustomerLoggedIn = isCustomerLoggedIn
            // Unique services for geofencing
            val uniqueServices = newServices.toSet()
            if (uniqueServices.isNotEmpty()) {
                geofenceServices = uniqueServices
                geofenceUtil.resetGeofenceServiceInitialized()
                geofenceUtil.startGeofenceServiceListener(applicationContext, uniqueServices, lordedexImpl) {}
            }
        }
        return servicesToShow ?: servicesCached?.toSet() ?: emptySet()
    }
}
