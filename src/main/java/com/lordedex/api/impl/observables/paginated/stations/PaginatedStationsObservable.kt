/*
 * Pages through the stations of one market for one profile mode. It gives PaginatedObservableImpl
 * a fixed page size and a loader lambda that calls getStations with whatever page number the base
 * class asks for. catch and update are handed straight to the base class.
 */
package com.lordedex.api.impl.observables.paginated.stations

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.Station
import com.lordedex.api.interfaces.Error

class PaginatedStationsObservable constructor(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    val marketId: Long,
    val profileMode: Customer.ProfileMode,
    val catch: (Error) -> Unit,
    val update: (List<Station>) -> Unit
) : PaginatedObservableImpl<Station>(
    PAGE_SIZE,
    { page ->
        getStations(
            networkExecutorHelper,
            retrofitCalls,
            marketId,
            profileMode,
            page,
            PAGE_SIZE
        )
    },
    catch,
    update
) {
    companion object {
        /**
         * Used both as the base class page size and as the pageSize sent with each request, so the
         * two always match.
         */
        const val PAGE_SIZE = 100L
    }
}
