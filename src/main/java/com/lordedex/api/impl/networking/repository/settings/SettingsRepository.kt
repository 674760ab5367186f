/*
 * Loads app settings on the IO dispatcher by handing a service fetch, the settings cache and the
 * strict timeout policy to the caching strategy's `networkFirst`. Whatever that call returns or
 * throws becomes the result of `getSettings`.
 */
package com.lordedex.api.impl.networking.repository.settings

import com.lordedex.api.data.network.services.SettingsService
import com.lordedex.api.data.network.strategies.CachingStrategy
import com.lordedex.api.data.network.strategies.TimeoutPolicy
import com.lordedex.api.impl.responses.Settings
import com.lordedex.api.offline.objectcache.SettingsCache
import com.lordedex.api.utils.error.exception.ServerException
import com.lordedex.api.utils.error.exception.offline.OfflineModeException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsRepository(
  internal val settingsApiService: SettingsService,
  private val settingsCache: SettingsCache,
  private val cachingStrategy: CachingStrategy = CachingStrategy,
) {

  @Throws(ServerException::class, OfflineModeException::class, UnknownHostException::class)
  suspend fun getSettings(): Settings = withContext(Dispatchers.IO) {
    // `with` puts the strategy in scope, so `networkFirst` resolves against the injected strategy,
    // which defaults to the `CachingStrategy` object.
    with(cachingStrategy) {
      networkFirst(
        { settingsApiService.getSettings() },
        settingsCache,
        TimeoutPolicy.STRICT
      )
    }
  }
}
