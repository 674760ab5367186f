package com.lordedex.api.impl.networking.repository.market

import com.google.android.gms.maps.model.LatLng
import com.lordedex.api.impl.enums.MarketType
import com.lordedex.api.impl.events.firebase.MutableFirebaseObservables
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request
import com.lordedex.api.interfaces.models.MarketCacheState
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.utils.NearestMarket
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

/**
 * The class managing the network part of market management. The current market is kept in the
 * [MarketCache], and registered observers are notified when it is replaced or cleared.
 *
 * The user of this class will have to rely on local caching if the network is unavailable.
 */
class MarketRepository internal constructor(
    private val createAsyncRequestFactory: CreateAsyncRequestFactory,
    private val marketCache: MarketCache,
    private val marketApiService: MarketApiService,
    private val marketOperationsHelper: MarketOperationsHelper,
) {
    private val marketCacheObservers = mutableSetOf<(MarketCacheState) -> Unit>()

    fun getMarkets(
        catch: (Error) -> Unit,
        complete: (List<Market>) -> Unit,
    ): Request {
        return createAsyncRequestFactory.createAsyncRequest<List<Market>>(
            catch,
            complete,
        ) {
            marketApiService.getMarketsSync(
                catch = catch,
            )
        }
    }

    fun registerMarketCacheStateObserver(observer: (MarketCacheState) -> Unit) {
        marketCacheObservers.add(observer)
    }

    fun unregisterMarketCacheStateObserver(observer: (MarketCacheState) -> Unit) {
        marketCacheObservers.remove(observer)
    }

    /**
     * Retrieves all markets, from the server or, when the network is unreliable, from the cache.
     *
     * @param catch The block used for handling the errors which may occur while processing the call
     *
     * @return The markets.
     */
    fun getMarketsSync(catch: (Error) -> Unit): List<Market> =
        marketApiService.getMarketsSync(catch)

    /**
     * Returns a [NearestMarket] to the position provided. If no markets are found
     * [SdkErrorCode.NO_MARKETS_FOUND] is thrown.
     */
    fun getNearestMarketByPosition(
        position: LatLng,
        catch: (Error) -> Unit,
        complete: (NearestMarket) -> Unit,
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        catch,
        complete,
    ) {
        if (!NetworkAdapter.isOnline()) {
            return@createAsyncRequest NearestMarket(
                marketCache.get()!!,
                NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE,
            )
        }

        val markets = marketApiService.getMarketsSync(
            catch = catch,
        )

        if (markets.isEmpty()) {
            throw SdkException(SdkErrorCode.NO_MARKETS_FOUND)
        }

        marketOperationsHelper.findNearestMarket(
            markets,
            position,
        )
    }

    /**
     * Filters all markets based on a predicate. Then returns the nearest [NearestMarket]
     * to the position provided. If no markets are found [SdkErrorCode.NO_MARKETS_FOUND] is thrown.
     */
    fun getNearestMarketByPosition(
        filterMarketPredicate: (Market) -> Boolean,
        position: LatLng,
        catch: (Error) -> Unit,
        complete: (NearestMarket) -> Unit,
    ): Request = createAsyncRequestFactory.createAsyncRequest(
        catch,
        complete,
    ) {
        if (!NetworkAdapter.isOnline()) {
            return@createAsyncRequest NearestMarket(
                marketCache.get()!!,
                NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE,
            )
        }

        val markets = marketApiService.getMarketsSync(
            catch = catch,
        )

        val filteredMarkets = markets.filter(filterMarketPredicate)

        if (filteredMarkets.isEmpty()) {
            throw SdkException(SdkErrorCode.NO_MARKETS_FOUND)
        }

        marketOperationsHelper.findNearestMarket(
            filteredMarkets,
            position,
        )
    }

    /**
     * Returns the market at the provided location.
     */
    fun getMarketForLocation(location: LatLng): Market? {
        val markets = getMarketsSync { }
        if (markets.isNotEmpty()) {
            val nearestMarket = marketOperationsHelper.findNearestMarket(markets, location)
            if (nearestMarket.mode == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE) {
                return nearestMarket.market
            }
        }
        return null
    }

    /**
     * Find the market ID for the Consents and privacy document based on current/last scanned
     * market or the current location.
     *
     * @return A valid market id or null if a market can't be found
     */
    internal fun getMarketIdForConsentsAndPrivacyDocument(
        useCurrentMarket: Boolean,
        locationUtil: LocationUtil,
    ): Long? {
        if (useCurrentMarket) {
            this.getCurrentMarketIfAvailable()?.let {
                return it.id
            }
        } else {
            this.getMarketForLocation(locationUtil.latLng)?.let {
                return it.id
            }
        }
        return null
    }

    /**
     * Retrieves the cached market. If no [Market] is cached then null is returned.
     *
     * @return The [Market] which represents the current market or null.
     */
    fun getCachedMarket(): Market? = marketCache.get()

    /**
     * Retrieves the cached market. If no [Market] is cached then null is returned.
     *
     * @return The [Market] which represents the current market or null.
     */
    fun getCurrentMarketIfAvailable(): Market? = this.getCachedMarket()

    /**
     * Retrieves the cached market. If no [Market] is cached then default will be [MarketType.ON_DEMAND].
     *
     * @return The [MarketType] which represents the current market.
     */
    fun getMarketType(): MarketType = marketCache.get()?.marketType ?: MarketType.ON_DEMAND

    /**
     * Sets the given market as the current market. If there is already a market, the previous
     * market will be replaced by the new one.
     *
     * @param market The new market to set as current.
     */
    fun setCurrentMarket(market: Market) {
        marketCache.set(market)

        createAsyncRequestFactory.runOnMainThread {
            marketCacheObservers.forEach { it.invoke(MarketCacheState.REPLACED) }
        }
    }

    /**
     * Clear any market information saved.
     */
    fun clearCurrentMarket() {
        marketCache.clear()

        MutableFirebaseObservables.mutableVehicleObservables.forEach { vehicleObservable ->
            vehicleObservable.clearLastServiceIds()
        }

        createAsyncRequestFactory.runOnMainThread {
            marketCacheObservers.forEach { it.invoke(MarketCacheState.CLEARED) }
        }
    }

    fun clearCache() {
        marketCache.clear()
    }
}
