/*
 * Fetches the markets for one role page by page by handing PaginatedObservableImpl a lambda that
 * loads a single page, along with the catch and update callbacks and the async request factory.
 * Each time the base class asks for a page number, getMarkets builds the Retrofit call for that
 * page and role and runs it through NetworkExecutorHelper.
 */
package com.lordedex.api.impl.observables.paginated.markets

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.interfaces.Error

/**
 * The same pageSize goes to the base class and into the page lambda, so the size each request asks
 * for is the size the paging works with.
 */
class PaginatedMarketsObservable(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    role: Role,
    `catch`: (Error) -> Unit,
    update: (List<Market>) -> Unit,
    pageSize: Long = PAGE_SIZE,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl()
) : PaginatedObservableImpl<Market>(
    pageSize,
    { page -> getMarkets(networkExecutorHelper, retrofitCalls, role, page, pageSize) },
    `catch`,
    update,
    createAsyncRequestFactory
) {
    companion object {
        const val PAGE_SIZE = 100L
    }
}

private fun getMarkets(
    networkExecutorHelper: NetworkExecutorHelper,
    api: RetrofitCalls,
    role: Role,
    page: Long,
    pageSize: Long
): Paginated<Market> {
    return networkExecutorHelper.executeCall(
        call = api.getMarkets(microserviceBaseUrl(), page, pageSize, role)
    )
}

/**
 * The gateway URL is read from the provider on every page request, not fixed when the observable
 * is built.
 */
private fun microserviceBaseUrl(): String = ApiGatewayUrlProvider.getInstance().provideUrl()
