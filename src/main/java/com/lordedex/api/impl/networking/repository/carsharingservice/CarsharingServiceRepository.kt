/*
 * Loads carsharing services for a market and runs each load as an asynchronous request. The public
 * and internal methods pass a synchronous block, with the catch and complete callbacks, to
 * createAsyncRequestFactory. getCarsharingServices first resolves a market through
 * marketRepository and marketOperationsHelper, then delegates the fetch to
 * carsharingServiceApiService. servicesToShow is shared state that lives in the API service.
 * Service-region observing is switched on or off by a settings flag.
 */
package com.lordedex.api.impl.networking.repository.carsharingservice

import com.lordedex.api.impl.events.firebase.serviceregions.ServiceRegionFirebaseObservableFactory
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.networking.repository.market.MarketOperationsHelper
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.getValue
import com.lordedex.api.impl.utils.setValue
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Request
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.NearestMarket

class CarsharingServiceRepository(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val marketRepository: MarketRepository,
    private val marketOperationsHelper: MarketOperationsHelper,
    private val serviceRegionFirebaseObservableFactory: ServiceRegionFirebaseObservableFactory,
    private val carsharingServiceApiService: CarsharingServiceApiService
) {
    /**
     * Reads and writes go straight to carsharingServiceApiService.servicesToShow through property
     * delegation, so this repository keeps no separate copy.
     */
    var servicesToShow: Set<Service>? by carsharingServiceApiService::servicesToShow

    // Online: refreshes the services of the current (or nearest enclosing) market and returns
    // the services to show. Offline: loads the services of the cached market.
    private fun getCarsharingServicesSync(
        impl: LordedexImpl,
        catch: (Error) -> Unit
    ): Set<Service> {
        if (NetworkAdapter.isOnline()) {
            val currentMarket = marketRepository.getCurrentMarketIfAvailable()
            if (currentMarket != null) {
                // The set this call returns is not used here; the result returned below is read
                // from servicesToShow.
                carsharingServiceApiService.getCarsharingServicesSync(
                    impl,
                    currentMarket
                )
            } else {
                // Load errors are reported through catch. An empty list skips the fetch and leaves
                // the current market as it is.
                val markets = marketRepository.getMarketsSync(catch)

                if (markets.isNotEmpty()) {
                    val nearestMarket =
                        marketOperationsHelper.findNearestMarket(markets, LocationUtil.latLng)

                    // Only a customer whose LocationUtil.latLng lies inside the nearest market
                    // makes that market current and triggers a fetch. Any other position mode
                    // clears the current market and fetches nothing.
                    if (nearestMarket.mode == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE) {
                        marketRepository.setCurrentMarket(nearestMarket.market)
                        carsharingServiceApiService.getCarsharingServicesSync(
                            impl,
                            nearestMarket.market
                        )
                    } else {
                        marketRepository.clearCurrentMarket()
                    }
                }
            }

            // A null servicesToShow is returned as an empty set.
            return carsharingServiceApiService.servicesToShow ?: setOf()
        }

        // Offline, the result comes directly from the fetch for the cached market, and the cast
        // requires a cached Market to exist.
        return carsharingServiceApiService.getCarsharingServicesSync(
            impl,
            marketRepository.getCachedMarket() as Market
        )
    }

    /**
     * checkCache defaults to true and is forwarded unchanged to the API service.
     */
    fun getCarsharingService(
        serviceId: Long,
        catch: (Error) -> Unit,
        complete: (Service) -> Unit,
        checkCache: Boolean = true
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        catch,
        complete
    ) { carsharingServiceApiService.getCarsharingServiceSync(serviceId, checkCache) }

    internal fun getCarsharingServices(
        lordedexImpl: LordedexImpl,
        catch: (Error) -> Unit,
        complete: (Set<Service>) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        catch,
        complete
    ) { getCarsharingServicesSync(lordedexImpl, catch) }

    /**
     * Skips market resolution and passes true as the third argument, unlike the two-argument calls
     * in the sync method.
     */
    internal fun getCarsharingServicesForMarket(
        lordedexImpl: LordedexImpl,
        market: Market,
        catch: (Error) -> Unit,
        complete: (Set<Service>) -> Unit
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        catch,
        complete
    ) { carsharingServiceApiService.getCarsharingServicesSync(lordedexImpl, market, true) }

    fun observeServiceRegion(
        settings: Settings,
        serviceRegion: ServiceRegion,
        catch: (Error) -> Unit,
        update: (ServiceRegion, Long) -> Unit
    ): Observable? {
        // Returns null when scheduled service regions are disabled, so callers must handle a
        // missing observable.
        return if (settings.isScheduledServiceRegionsEnabled) {
            serviceRegionFirebaseObservableFactory.create(serviceRegion, catch, update)
        } else {
            null
        }
    }
}
