/*
 * Keeps the network helper and Retrofit calls that every markets observable needs, so callers only
 * supply a role and their callbacks.
 */
package com.lordedex.api.impl.observables.paginated.markets

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.interfaces.Error

class PaginatedMarketsObservableFactory(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls
) {
    /**
     * Each call builds a new observable with the default page size of 100 and a fresh
     * CreateAsyncRequestFactoryImpl.
     */
    fun create(
        role: Role,
        `catch`: (Error) -> Unit,
        update: (List<Market>) -> Unit
    ): PaginatedMarketsObservable {
        return PaginatedMarketsObservable(
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            role = role,
            `catch` = `catch`,
            update = update
        )
    }
}
