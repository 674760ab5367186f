/*
 * Maps a paginated URL to the Retrofit call that fetches one page of stations.
 */
package com.lordedex.api.impl.networking.repository

import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Station
import retrofit2.Call

internal class ScheduledRentalRepositoryGetStationsClosure1x1(private val repository: ScheduledRentalRepository) : (String) -> Call<Paginated<Station>> {
    override fun invoke(paginatedUrl: String): Call<Paginated<Station>> {
        // The page URL is added to the end of the microservice base URL by plain string
        // concatenation, with no separator inserted.
        return repository.retrofitCalls.getStations(repository.microServiceBaseUrl + paginatedUrl)
    }
}
