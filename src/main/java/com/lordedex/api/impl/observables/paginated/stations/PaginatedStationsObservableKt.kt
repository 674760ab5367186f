/*
 * Fetches one page of stations by building the Retrofit call and running it through the network
 * executor. The loader lambda in PaginatedStationsObservable calls it once per page.
 */
@file:JvmName("PaginatedStationsObservableKt")

package com.lordedex.api.impl.observables.paginated.stations

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Station

/**
 * This is a plain val, so the URL is read from the provider once, when this file's class is
 * initialised. Later changes in the provider are not seen here, unlike the getter in the vehicle
 * documents file.
 */
private val microserviceBaseUrl = ApiGatewayUrlProvider.getInstance().provideUrl()

/**
 * Sends profileMode.value rather than the enum itself. It returns the parsed page from
 * executeCall, so the caller waits for the result.
 */
internal fun getStations(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    marketId: Long,
    profileMode: Customer.ProfileMode,
    page: Long,
    pageSize: Long
): Paginated<Station> =
    networkExecutorHelper.executeCall(
        retrofitCalls.getStations(
            microserviceBaseUrl,
            marketId,
            profileMode.value,
            page,
            pageSize
        )
    )
