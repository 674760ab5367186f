package com.lordedex.api.data.network.strategies

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block of the network-first-with-fallback strategy: runs the network request
 * and returns its result.
 */
class CachingStrategyNetworkFirstWithFallbackClosure2<T>(
    private val networkRequest: suspend () -> T
) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T {
        return networkRequest.invoke()
    }
}
