/*
 * Wraps StationsApiService's synchronous calls in Requests built by CreateAsyncRequestFactory,
 * which delivers each result to complete and each failure to catch. For single-station lookups it
 * decides whether the station cache is used: only the start station of the rental's scheduled
 * rental is stored, so that station can still be read offline. getCachedStations reads the
 * in-memory list directly, without creating a request.
 */
package com.lordedex.api.impl.networking.repository.stations

import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Rental
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Request

class StationsRepository internal constructor(private val createAsyncRequestFactory: CreateAsyncRequestFactory, private val stationsApiService: StationsApiService) {

    fun getCachedStations(): List<Station> {
        return stationsApiService.getCachedStations()
    }

    fun getStation(stationId: String, rental: Rental?, catch: (Error) -> Unit, complete: (Station) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete)
            {
                // A null rental or scheduledRental makes the right side null, so the comparison is
                // false and the station is neither stored nor read from the cache.
                val isCachedStation = stationId == rental?.scheduledRental?.startStationId
                stationsApiService.getStation(stationId, isCachedStation)
            }
    }

    fun getStationAccessCode(stationId: String, rental: Rental?, catch: (com.lordedex.api.interfaces.Error) -> Unit, complete: (String) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete)
            {
                val isCachedStation = stationId == rental?.scheduledRental?.startStationId
                stationsApiService.getStationAccessCode(stationId, isCachedStation)
            }
    }

    fun getStations(market: Market, profileMode: Customer.ProfileMode, catch: (com.lordedex.api.interfaces.Error) -> Unit, complete: (List<Station>) -> Unit): Request {
        return createAsyncRequestFactory.createAsyncRequest(catch, complete)
            {
                // catch is also passed into the paginated fetch, so paging errors reach the same
                // handler as the request.
                stationsApiService.getStations(market.id, profileMode, catch)
            }
    }
}
