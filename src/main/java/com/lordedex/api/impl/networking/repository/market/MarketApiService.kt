/*
 * Returns the list of markets for the current customer role, keeping an in-memory copy tied to the
 * role it was loaded for. A repeat call with the same role returns that copy. Otherwise the server
 * is queried when the network allows. The fetched list replaces the copy and refreshes the
 * persisted current market. Without network, only the persisted market is returned.
 */
package com.lordedex.api.impl.networking.repository.market

import com.lordedex.api.data.network.CachedExecutorHelper
import com.lordedex.api.impl.observables.paginated.markets.PaginatedMarketsObservableFactory
import com.lordedex.api.impl.responses.Market
import com.lordedex.api.impl.responses.Role
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.interfaces.Error
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.offline.objectcache.MarketCache
import com.lordedex.api.utils.error.exception.LordedexException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

internal class MarketApiService(
    private val marketCache: MarketCache,
    private val paginatedMarketsObservableFactory: PaginatedMarketsObservableFactory,
    private val customerStateFlow: StateFlow<SdkCustomerState>,
) {
    private fun isCustomerLoggedIn(): Boolean {
        return customerStateFlow.value is SdkCustomerState.LoggedInCustomerState
    }

    /**
     * Stays null until the first server fetch, so a logged-in/anonymous switch forces a new fetch.
     */
    private var cachedRole: Role? = null
    private val cachedMarkets = mutableListOf<Market>()

    @Throws(LordedexException::class)
    fun getMarketsSync(catch: (Error) -> Unit): List<Market> {
        val role = if (isCustomerLoggedIn()) {
            Role.CUSTOMER
        } else {
            Role.ANONYMOUS
        }

        // The in-memory list is only reused while the role it was loaded for is unchanged
        if (cachedMarkets.isNotEmpty() && role == this.cachedRole) {
            return cachedMarkets.toList()
        }

        // Reads as reliable || (online && nothing persisted): online but unreliable with a
        // persisted market takes the cache branch.
        return if (NetworkAdapter.isNetworkReliable() ||
            NetworkAdapter.isOnline() &&
            marketCache.get() == null
        ) {
            val onlineMarkets =
                CachedExecutorHelper.executeCall({
                    paginatedMarketsObservableFactory.create(role, catch) { }.allSync()
                }, marketCache.get()?.let { listOf(it) }, MarketApiService::class.java.name)

            cachedMarkets.clear()
            cachedMarkets += onlineMarkets

            this.cachedRole = role

            // Replaces the persisted market with its fetched version, matched by id; if the id is
            // absent from the fetched list, the persisted market is left unchanged.
            var onlineMarket: Market? = null
            for (market in onlineMarkets) {
                if (market.id == marketCache.get()?.id) {
                    onlineMarket = market
                    break
                }
            }
            if (onlineMarket != null) {
                marketCache.set(onlineMarket)
            }
            onlineMarkets
        } else {
            Timber.d("Network unreliable returning from cache")
            cachedMarkets.clear()
            // With no persisted market there is nothing to return, so OfflineModeException is
            // thrown.
            cachedMarkets += marketCache.get() ?: throw OfflineModeException("Markets not available")

            return listOf(marketCache.get()!!)
        }
    }
}
