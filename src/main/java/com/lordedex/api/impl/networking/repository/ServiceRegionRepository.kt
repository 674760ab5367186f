/*
 * Fetches service regions from the network and caches two result sets, each for fifteen minutes:
 * one for vehicle selection, one tied to a single rental. Each public getServiceRegions overload
 * wraps its work in an async request. On a cache hit it returns the stored list; on a miss it
 * calls a private getServiceRegionsSync, which drives a paginated observable over this repository.
 * The internal offset/limit overloads make one network call per page through networkExecutor.
 * initServiceRegionLists resets both cached entries, and both are replaced from inside the async
 * request blocks.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedRentalServiceRegionsObservable
import com.lordedex.api.impl.PaginatedServiceRegionsObservable
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexImpl
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Service
import com.lordedex.api.impl.responses.ServiceRegion
import com.lordedex.api.impl.utils.Expiration
import com.lordedex.api.impl.utils.TimeUntilExpiration
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request

internal class ServiceRegionRepository(
    private val lordedexImpl: LordedexImpl,
    private val analyticsHandler: AnalyticsHandler,
    private val createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl(),
    private val networkExecutor: NetworkExecutorHelper = NetworkExecutorHelper(analyticsHandler)
){

    private val retrofitCalls: RetrofitCalls = lordedexImpl.retrofitCalls
    /**
     * Starts empty and immediately expired, so the first vehicle-selection request always goes to
     * the network.
     */
    private var vehicleSelectionServiceRegions =
        Expiration(
            data = emptyList<ServiceRegion>(),
            timeUntilExpiration = TimeUntilExpiration.IMMEDIATE
        )
    /**
     * The -1 rental id with immediate expiry marks an entry that is not meant to be served before
     * a real fetch replaces it.
     */
    private var rentalServiceRegions: Expiration<RentalServiceRegions> = Expiration(
        data = RentalServiceRegions(
            rentalId = -1L,
            serviceRegions = emptyList()
        ),
        timeUntilExpiration = TimeUntilExpiration.IMMEDIATE
    )

    private fun getServiceRegionsSync(
        lordedexImpl: LordedexImpl,
        services: List<Service>,
        onError: (Error) -> Unit
    ): List<ServiceRegion> {
        // The trailing lambda does nothing, so results arrive only through allSync, which returns
        // every page as one list; errors go to onError.
        val serviceRegionsObservable = PaginatedServiceRegionsObservable(
            lordedexImpl,
            services,
            this,
            onError
        ) {}
        return serviceRegionsObservable.allSync()
    }

    /**
     * Async entry point for vehicle-selection regions, delivering the list to complete and
     * failures to catch.
     */
    fun getServiceRegions(
        lordedexImpl: LordedexImpl,
        carsharingServices: Set<Service>,
        `catch`: (Error) -> Unit,
        complete: (List<ServiceRegion>) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            complete,
            {
                // A cached empty list never counts as a hit, so an empty result is fetched again
                // on every call, even inside the fifteen minutes.
                if (vehicleSelectionServiceRegions.data.isNotEmpty() && vehicleSelectionServiceRegions.isNotExpired()) {
                    vehicleSelectionServiceRegions.data
                } else {
                    val serviceRegions = getServiceRegionsSync(
                        lordedexImpl,
                        carsharingServices.toList(),
                        `catch`
                    )
                    // The cache is not keyed by carsharingServices, so a call with a different
                    // service set within fifteen minutes gets the regions already stored.
                    vehicleSelectionServiceRegions = Expiration(
                        data = serviceRegions,
                        timeUntilExpiration = TimeUntilExpiration.FIFTEEN_MINUTES
                    )
                    serviceRegions
                }

            }
        )


    /**
     * Returns one page of regions, picking the endpoint by whether a current market is known.
     */
    internal fun getServiceRegions(
        lordedexImpl: LordedexImpl,
        services: List<Service>,
        offset: Long,
        limit: Long
    ): Paginated<ServiceRegion> {

        val currentMarket = lordedexImpl.currentMarketIfAvailable
        // Service ids are comma-joined, e.g. ids 3 and 7 become "3,7"; the string is only sent on
        // the endpoint used when there is no market.
        val serviceIds = services.map { it.id }.joinToString(",")

        return if (currentMarket != null) {
            // The customer id is set only when a customer is logged in and loggedInCustomer is
            // non-null; otherwise the market call is made without it.
            val customerId = if (lordedexImpl.isCustomerLoggedIn())
                lordedexImpl.loggedInCustomer?.id
            else
                null

            // Service regions for the current market
            if (customerId != null) {
                // Whether hidden regions are included follows the scheduled-service-regions
                // setting, and offset is passed as the page value.
                networkExecutor.executeCall(retrofitCalls.getServiceRegionsForMarket(
                    includeHiddenRegions = lordedexImpl.settings.isScheduledServiceRegionsEnabled,
                    marketId = currentMarket.id.toString(),
                    customerId = customerId,
                    page = offset,
                    pageSize = limit
                ))
            } else {
                networkExecutor.executeCall(retrofitCalls.getServiceRegionsForMarket(
                    includeHiddenRegions = lordedexImpl.settings.isScheduledServiceRegionsEnabled,
                    marketId = currentMarket.id.toString(),
                    page = offset,
                    pageSize = limit
                ))
            }
        } else {
            networkExecutor.executeCall(
                retrofitCalls.getServiceRegions(
                    serviceIds,
                    offset,
                    limit
                )
            )
        }
    }

    /**
     * Puts both caches back to their empty, immediately expired state, so the next request of
     * either kind fetches again.
     */
    fun initServiceRegionLists(){
        rentalServiceRegions = Expiration(
            data = RentalServiceRegions(
                rentalId = -1L,
                serviceRegions = emptyList()
            ),
            timeUntilExpiration = TimeUntilExpiration.IMMEDIATE
        )

        vehicleSelectionServiceRegions =
            Expiration(
                data = emptyList<ServiceRegion>(),
                timeUntilExpiration = TimeUntilExpiration.IMMEDIATE
            )
    }

    ///////////////////////// Rental Region Methods ///////////////////////////

    private fun getServiceRegionsSync(
        rental: Rental,
        onError: (Error) -> Unit
    ): List<ServiceRegion> {
        // Same pattern as the service-based variant: a no-op callback, with allSync collecting
        // every page for this rental.
        val serviceRegionsObservable = PaginatedRentalServiceRegionsObservable(
            rental,
            this,
            onError
        ) {}
        return serviceRegionsObservable.allSync()
    }

    fun getServiceRegions(
        rental: Rental,
        `catch`: (Error) -> Unit,
        complete: (List<ServiceRegion>) -> Unit
    ): Request =
        createAsyncRequestFactory.createAsyncRequest(
            `catch`,
            complete,
            {
                // A hit needs a matching rental id and an unexpired entry, but unlike the vehicle
                // cache it may serve an empty list. A request for another rental replaces the
                // single stored entry.
                if (rentalServiceRegions.data.rentalId == rental.id && rentalServiceRegions.isNotExpired()) {
                    rentalServiceRegions.data.serviceRegions
                } else {
                    val serviceRegions = getServiceRegionsSync(rental, `catch`)
                    rentalServiceRegions = Expiration(
                        data = RentalServiceRegions(
                            rentalId = rental.id,
                            serviceRegions = serviceRegions
                        ),
                        timeUntilExpiration = TimeUntilExpiration.FIFTEEN_MINUTES
                    )
                    serviceRegions
                }
            }
        )


    /**
     * One page of regions for a rental, with hidden regions controlled by the same setting as the
     * market call.
     */
    internal fun getServiceRegions(
        rental: Rental,
        offset: Long,
        limit: Long
    ): Paginated<ServiceRegion> =
        networkExecutor.executeCall(
            retrofitCalls.getServiceRegions(
                includeHiddenRegions = lordedexImpl.settings.isScheduledServiceRegionsEnabled,
                rentalId = rental.id,
                page = offset,
                pageSize = limit
            )
        )

    /**
     * Pairs a region list with the rental it was fetched for, so the cache check can compare ids.
     */
    data class RentalServiceRegions(
        val rentalId: Long,
        val serviceRegions: List<ServiceRegion>
    )
}
