/*
 * Fetches one page of a tenant's privacy policy documents. When a business entity is given, the
 * request is scoped to that business profile; otherwise it is scoped to a market the repository
 * picks from the customer's login state and the location utility.
 */
@file:JvmName("PaginatedPrivacyPolicyDocumentsObservableKt")

package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.ApiGatewayUrlProvider
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.Paginated
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.states.SdkCustomerState
import kotlinx.coroutines.flow.StateFlow

internal fun getPrivacyDocuments(
    networkExecutorHelper: NetworkExecutorHelper,
    retrofitCalls: RetrofitCalls,
    tenant: String,
    marketRepository: MarketRepository,
    page: Long,
    pageSize: Long,
    locationUtil: LocationUtil,
    customerStateFlow: StateFlow<SdkCustomerState>,
    businessEntityId: Long?
): Paginated<PrivacyPolicyDocument> {
    // The market id is only looked up when no business entity is given
    val marketId = if (businessEntityId == null) {
        // The login check reads customerStateFlow.value when each page is fetched, not when the
        // observable is built. A login or logout between pages may therefore change the market
        // sent for later pages.
        marketRepository.getMarketIdForConsentsAndPrivacyDocument(
            customerStateFlow.value is SdkCustomerState.LoggedInCustomerState,
            locationUtil
        )
    } else null

    // For example, businessEntityId 42 sends businessProfileId 42 with marketId null, while a null
    // businessEntityId sends the repository's market id with businessProfileId null.
    return networkExecutorHelper.executeCall(
        retrofitCalls.getPrivacyPolicyDocuments(
            microserviceBaseUrl = microserviceBaseUrl(),
            page = page,
            pageSize = pageSize,
            tenantId = tenant,
            marketId = marketId,
            businessProfileId = businessEntityId
        )
    )
}

private fun microserviceBaseUrl() = ApiGatewayUrlProvider.getInstance().provideUrl()
