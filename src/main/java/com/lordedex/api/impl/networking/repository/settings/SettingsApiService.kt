/*
 * Returns app settings from the worker's settings cache and fetches them over the network while
 * online and while the cache is not yet marked updated. The fetched result is written back into
 * the cache, and a missing cache or missing settings raises OfflineModeException.
 */
package com.lordedex.api.impl.networking.repository.settings

import com.lordedex.api.data.network.CachedExecutorHelper
import com.lordedex.api.data.network.NetworkExecutorHelper
import com.lordedex.api.impl.networking.RetrofitCalls
import com.lordedex.api.impl.networking.LordedexWorker
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.offline.NetworkAdapter
import com.lordedex.api.utils.error.exception.offline.OfflineModeException

class SettingsApiService(
        private val networkExecutorHelper: NetworkExecutorHelper,
        private val lordedexWorker: LordedexWorker,
        private val networkAdapter: NetworkAdapter,
        private val retrofitCalls: RetrofitCalls) {

    fun getSettingsSync(): Settings {
        // With no cache there is nothing to read or fill, so this throws before any check of the
        // network.
        val settingsCache = lordedexWorker.settingsCache ?:
                throw OfflineModeException("Settings not available")

        // When offline or already updated, the cached value is returned without a network call,
        // and a null from either branch reaches the throw below.
        val settings: Settings = when {
            // Fetch fresh settings when online and the cache has not been updated yet
            networkAdapter.isOnline() && !settingsCache.updated -> {
                // The current cached value is passed to the helper together with the network call.
                CachedExecutorHelper.executeCall(
                        { networkExecutorHelper.executeCall(retrofitCalls.getSettings(), true, true) },
                        settingsCache.get(),
                        SettingsApiService::class.java.name).apply {
                    settingsCache.set(this)
                }
            }
            else -> settingsCache.get()
        } ?: throw OfflineModeException("Settings not available")

        return settings
    }
}
