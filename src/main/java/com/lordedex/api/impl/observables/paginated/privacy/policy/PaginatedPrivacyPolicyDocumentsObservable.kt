/*
 * Pages through a tenant's privacy policy documents, scoped either to a business entity or to a
 * market. It gives the shared paginated observable a lambda that fetches each page through the
 * market-aware getPrivacyDocuments overload. The market repository, location utility and customer
 * state flow are only captured here, and they are used only when a page is actually requested.
 */
package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.PaginatedObservableImpl
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactory
import com.lordedex.api.impl.utils.async.CreateAsyncRequestFactoryImpl
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import kotlinx.coroutines.flow.StateFlow

/**
 * The superclass gets pageSize and nextCall captures it too, so each request carries the size the
 * observable was built with. It defaults to PAGE_SIZE, which is 100.
 */
class PaginatedPrivacyPolicyDocumentsObservable internal constructor(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    tenant: String,
    marketRepository: MarketRepository,
    `catch`: (Error) -> Unit,
    update: (List<PrivacyPolicyDocument>) -> Unit,
    pageSize: Long = PAGE_SIZE,
    createAsyncRequestFactory: CreateAsyncRequestFactory = CreateAsyncRequestFactoryImpl(),
    locationUtil: LocationUtil,
    customerStateFlow: StateFlow<SdkCustomerState>,
    businessEntityId: Long?
) : PaginatedObservableImpl<PrivacyPolicyDocument>(
    pageSize = pageSize,
    nextCall = {
        getPrivacyDocuments(
            networkExecutorHelper,
            retrofitCalls,
            tenant,
            marketRepository,
            it,
            pageSize,
            locationUtil,
            customerStateFlow,
            businessEntityId
        )
    },
    `catch` = `catch`,
    update = update,
    asyncRequestFactory = createAsyncRequestFactory
) {
    companion object {
        val PAGE_SIZE: Long = 100L
    }
}
