package com.lordedex.api.impl.cache.damage

import com.lordedex.api.interfaces.Error
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Worker coroutine for [DamageInfoCacheManager.fetchDamageInfo]:
 * on [dispatcherIO], attempts to read a cached [com.lordedex.api.impl.responses.DamageInfo]
 * with [DamageInfoCacheManager.getDamageInfo].
 * On success, stores the result in [DamageInfoCacheManager.damageEntity],
 * then switches to the Main dispatcher and calls [onComplete].
 * If nothing is cached for these parameters, falls back to
 * [DamageInfoCacheManager.fetchDamageInfoFromNetwork].
 */
internal class DamageInfoCacheManagerFetchDamageInfoClosure1x2x1(
    private val dispatcherIO: CoroutineDispatcher,
    private val manager: DamageInfoCacheManager,
    private val rentalId: Long,
    private val vehicleId: Long,
    private val onComplete: () -> Unit,
    private val onError: (Error) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(dispatcherIO) {
            val info = manager.getDamageInfo(rentalId, vehicleId)
            if (info != null) {
                manager.damageEntity = DamageEntity( rentalId = rentalId, vehicleId = vehicleId, data = info, isSynced = true)
                withContext(Dispatchers.Main) {
                    onComplete()
                }
            } else {
                manager.fetchDamageInfoFromNetwork(vehicleId,rentalId, onError,onComplete)
            }
        }
    }
}
