/*
 * Creates PaginatedStationsObservable objects from a shared executor and Retrofit calls. Being
 * internal, it is reachable only within this module.
 */
package com.lordedex.api.impl.observables.paginated.stations

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.interfaces.Error

internal class PaginatedStationsObservableFactory(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls
) {
    /**
     * Each call builds a separate observable, so different markets or profile modes page
     * independently. The page size is always PaginatedStationsObservable.PAGE_SIZE.
     */
    fun create(
        marketId: Long,
        profileMode: Customer.ProfileMode,
        catch: (Error) -> Unit,
        update: (List<Station>) -> Unit
    ) = PaginatedStationsObservable(
        networkExecutorHelper = networkExecutorHelper,
        retrofitCalls = retrofitCalls,
        marketId = marketId,
        profileMode = profileMode,
        catch = catch,
        update = update
    )
}
