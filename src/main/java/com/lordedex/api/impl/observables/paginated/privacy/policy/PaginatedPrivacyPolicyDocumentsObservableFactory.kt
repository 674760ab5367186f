/*
 * Holds the long-lived collaborators needed to resolve a market: the repository, the location
 * utility and the customer state flow. It builds documents observables from them, so callers
 * supply only the tenant, an optional business entity and callbacks.
 */
package com.lordedex.api.impl.observables.paginated.privacy.policy

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import kotlinx.coroutines.flow.StateFlow

class PaginatedPrivacyPolicyDocumentsObservableFactory internal constructor(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls,
    private val marketRepository: MarketRepository,
    private val locationUtil: LocationUtil,
    private val customerStateFlow: StateFlow<SdkCustomerState>
) {
    /**
     * Leaves pageSize and the async request factory at their defaults, so each observable made
     * here pages by 100 and gets a fresh CreateAsyncRequestFactoryImpl. All of them read the same
     * customerStateFlow instance.
     */
    fun create(
        tenant: String,
        businessEntityId: Long?,
        `catch`: (Error) -> Unit,
        update: (List<PrivacyPolicyDocument>) -> Unit
    ) = PaginatedPrivacyPolicyDocumentsObservable(
        networkExecutorHelper = networkExecutorHelper,
        retrofitCalls = retrofitCalls,
        tenant = tenant,
        marketRepository = marketRepository,
        `catch` = `catch`,
        update = update,
        locationUtil = locationUtil,
        customerStateFlow = customerStateFlow,
        businessEntityId = businessEntityId
    )
}
