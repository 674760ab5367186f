/*
 * Builds PaginatedRentalObservable instances by pairing the network executor and Retrofit calls
 * held by this factory with the filters and callbacks given to create.
 */
package com.lordedex.api.impl.observables.paginated.rental

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.TripActivity
import com.lordedex.api.interfaces.Error

class PaginatedRentalObservableFactory(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls
) {
    /**
     * Each call returns a new observable that shares this factory's executor and Retrofit calls.
     * pageSize and the three boolean filters are forwarded as given, with no checks here.
     */
    fun create(
        pageSize: Long,
        reportIsCancelled: Boolean,
        reportInProgress: Boolean,
        wantsPast: Boolean,
        catch: (Error) -> Unit,
        update: (List<TripActivity>) -> Unit
    ) =
        PaginatedRentalObservable(
            pageSize = pageSize,
            reportIsCancelled = reportIsCancelled,
            reportInProgress = reportInProgress,
            wantsPast = wantsPast,
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            catch = catch,
            update = update
        )
}
