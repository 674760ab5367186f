/*
 * Holds the dependencies shared by privacy option observables and creates a new observable for
 * each tenant and set of callbacks. Every observable uses the default page size and async request
 * factory.
 */
package com.lordedex.api.impl.observables.paginated.privacy.option

import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.repository.market.MarketRepository
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.utils.LocationUtil
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import kotlinx.coroutines.flow.StateFlow

class PaginatedPrivacyOptionsObservableFactory(
    private val networkExecutorHelper: NetworkExecutorHelper,
    private val retrofitCalls: RetrofitCalls,
    private val marketRepository: MarketRepository,
    private val locationUtil: LocationUtil,
    customerStateFlow: StateFlow<SdkCustomerState>,
) {
    /**
     * Unlike the private dependencies, the flow is exposed as a public property. The same instance
     * is passed to every observable this factory creates, so all of them read the same customer
     * state.
     */
    val customerStateFlow: StateFlow<SdkCustomerState> = customerStateFlow
    fun create(
        tenant: String,
        `catch`: (Error) -> Unit,
        update: (List<PrivacyOption>) -> Unit
    ): PaginatedPrivacyOptionsObservable {
        // Named arguments are needed here because locationUtil and customerStateFlow come after
        // the defaulted pageSize and createAsyncRequestFactory. Leaving those two out keeps their
        // defaults.
        return PaginatedPrivacyOptionsObservable(
            networkExecutorHelper = networkExecutorHelper,
            retrofitCalls = retrofitCalls,
            tenant = tenant,
            marketRepository = marketRepository,
            `catch` = `catch`,
            update = update,
            locationUtil = locationUtil,
            customerStateFlow = customerStateFlow
        )
    }
}
