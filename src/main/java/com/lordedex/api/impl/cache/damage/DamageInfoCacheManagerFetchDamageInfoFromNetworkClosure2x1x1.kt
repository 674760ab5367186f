package com.lordedex.api.impl.cache.damage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores [entity] with [DamageInfoCacheManager.addDamageInfo],
 * then switches to the Main dispatcher and calls [onComplete].
 */

internal class DamageInfoCacheManagerFetchDamageInfoFromNetworkClosure2x1x1(
    private val manager: DamageInfoCacheManager,
    private val entity: DamageEntity,
    private val onComplete: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.addDamageInfo(entity)
        withContext(Dispatchers.Main) {
            onComplete()
        }
    }
}
