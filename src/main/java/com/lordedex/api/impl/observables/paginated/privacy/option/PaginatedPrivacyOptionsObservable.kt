/*
 * Fetches a tenant's privacy options page by page by handing PaginatedObservableImpl a lambda that
 * calls getPrivacyOptions for each page number. No customer or market is fixed when the observable
 * is built. Each page fetch reads customerStateFlow.value at that moment, asks MarketRepository
 * for the market ID and takes the logged-in customer's UUID as the user ID. If the customer logs
 * in or out between pages, later pages can therefore be requested with a different market and user
 * than earlier ones. The gateway base URL is also looked up again for every page.
 */
package com.lordedex.api.impl.observables.paginated.privacy.option

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Error
import kotlinx.coroutines.flow.StateFlow

/**
 * locationUtil and customerStateFlow come after parameters that have defaults, so a caller that
 * keeps those defaults must pass them by name, as the factory does.
 */
class PaginatedPrivacyOptionsObservable(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    tenant: String,
    marketRepository: MarketRepository,
    `catch`: (Error) -> Unit,
    update: (List<PrivacyOption>) -> Unit,
    pageSize: Long = PAGE_SIZE,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl(),
    locationUtil: LocationUtil,
    customerStateFlow: StateFlow<SdkCustomerState>
) : PaginatedObservableImpl<PrivacyOption>(
    pageSize,
    { page ->
        getPrivacyOptions(
            networkExecutorHelper = networkExecutorHelper,
            api = retrofitCalls,
            tenant = tenant,
            marketRepository = marketRepository,
            page = page,
            pageSize = pageSize,
            locationUtil = locationUtil,
            customerStateFlow = customerStateFlow
        )
    },
    `catch`,
    update,
    createAsyncRequestFactory
) {
    companion object {
        const val PAGE_SIZE = 100L
    }
}

private fun getPrivacyOptions(
    networkExecutorHelper: NetworkExecutorHelper,
    api: RetrofitCalls,
    tenant: String,
    marketRepository: MarketRepository,
    page: Long,
    pageSize: Long,
    locationUtil: LocationUtil,
    customerStateFlow: StateFlow<SdkCustomerState>
): Paginated<PrivacyOption> {
    // The current market is used only for a LoggedInCustomerState. For any other state,
    // useCurrentMarket is false and the repository picks the market with the help of locationUtil.
    val market = marketRepository.getMarketIdForConsentsAndPrivacyDocument(
        useCurrentMarket = customerStateFlow.value is SdkCustomerState.LoggedInCustomerState,
        locationUtil = locationUtil
    )
    // The user ID is null when loggedInCustomer finds no logged-in customer in the state. It is
    // null unchanged as userId, while the tenant and market are still sent.
    val customerId = loggedInCustomer(customerStateFlow.value)?.uuid?.toString()
    return networkExecutorHelper.executeCall(
        call = api.getPrivacyOptions(
            microserviceBaseUrl = microserviceBaseUrl(),
            page = page,
            pageSize = pageSize,
            userId = customerId,
            tenantId = tenant,
            marketId = market
        )
    )
}

private fun microserviceBaseUrl(): String = ApiGatewayUrlProvider.getInstance().provideUrl()
