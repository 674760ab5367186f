/*
 * Loads stations from the network when NetworkAdapter reports online, and falls back to locally
 * held copies when offline. A single station can be written to StationCache when the caller asks
 * for it. The most recent market's station list is kept in memory together with its market id.
 * Offline requests are answered only when they match what was stored; otherwise SdkException with
 * NETWORK_OFFLINE_ERROR is thrown. So getStations must succeed online at least once before an
 * offline call for that market can return anything.
 */
package com.lordedex.api.impl.networking.repository.stations

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.observables.paginated.stations.PaginatedStationsObservableFactory
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.StationCache
import com.lordedex.api.utils.error.errorcode.SdkErrorCode
import com.lordedex.api.utils.error.exception.SdkException

internal class StationsApiService(private val stationCache: StationCache, private val networkExecutorHelper: NetworkExecutorHelper,
                                  private val retrofitCalls: RetrofitCalls) {

    private val microServiceBaseUrl: String = ApiGatewayUrlProvider.getInstance().provideUrl()
    private val paginatedStationsObservableFactory: PaginatedStationsObservableFactory = PaginatedStationsObservableFactory(networkExecutorHelper, retrofitCalls)

    /**
     * Filled only by a successful online getStations call, and replaced together with
     * cachedMarketId, so the list always belongs to that market.
     */
    private val cachedStations: MutableList<Station> = ArrayList()
    /**
     * Null until the first online getStations call succeeds, which is the case the offline branch
     * rejects.
     */
    private var cachedMarketId: Long? = null

    fun getCachedStations(): List<Station> {
        // Hands out a copy, so callers cannot change the in-memory list through the returned
        // value.
        return cachedStations.toList()
    }

    fun getStation(stationId: String, cacheStation: Boolean = false): Station {
        if (NetworkAdapter.isOnline()) {
            val station = networkExecutorHelper.executeCall(retrofitCalls.getStation(microServiceBaseUrl, stationId)) as Station
            // Only the station fetched with cacheStation set is written, so the stored entry is
            // whichever such station was fetched last.
            if (cacheStation) stationCache.set(station)
            return station
        } else {
            val cachedStation = stationCache.get()
            // Both conditions must hold. For example, a cached station "A" with stationId "A" but
            // cacheStation false still throws, as does stationId "B".
            return if (cacheStation && stationId == cachedStation?.id) {
                cachedStation
            } else {
                throw SdkException(SdkErrorCode.NETWORK_OFFLINE_ERROR)
            }
        }
    }

    fun getStationAccessCode(stationId: String, cacheStation: Boolean = false): String? {
        return getStation(stationId, cacheStation).accessCode
    }

    fun getStations(marketId: Long, profileMode: Customer.ProfileMode, catch: (Error) -> Unit): List<Station> {
        if (NetworkAdapter.isOnline()) {
            // Passes an empty per-page callback and uses the complete list returned by allSync.
            // Errors go to catch.
            val stations = paginatedStationsObservableFactory.create(marketId, profileMode, catch) { }.allSync()
            // Clearing before adding replaces the previous market's stations instead of appending
            // to them.
            cachedStations.clear()
            cachedStations.addAll(stations)
            cachedMarketId = marketId
            return stations
        } else {
            // On subsequent calls, we need to verify it is not trying to fetch a different market
            return if (cachedMarketId == null || cachedMarketId != marketId) {
                throw SdkException(SdkErrorCode.NETWORK_OFFLINE_ERROR)
            } else {
                cachedStations
            }
        }
    }
}
