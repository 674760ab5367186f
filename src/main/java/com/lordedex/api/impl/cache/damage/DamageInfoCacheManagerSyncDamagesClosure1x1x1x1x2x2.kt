package com.lordedex.api.impl.cache.damage

import com.lordedex.api.impl.responses.DamageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the updated [DamageInfo] for this pending entity and, in a coroutine on [scope]:
 *      creates a new entity with the same rental and vehicle and the completed flag set to true,
 *      stores it with [DamageInfoCacheManager.addDamageInfo],
 *      sets [DamageInfoCacheManager.damageEntity] to null.*/

internal class DamageInfoCacheManagerSyncDamagesClosure1x1x1x1x2x2(private val scope: CoroutineScope, private val manager: DamageInfoCacheManager, private val entity: DamageEntity) : (DamageInfo) -> Unit {
    override fun invoke(updatedDamageInfo: DamageInfo) {
        scope.launch {
            val updatedEntity = DamageEntity(entity.rentalId, entity.vehicleId, updatedDamageInfo, true)
            manager.addDamageInfo(updatedEntity)
            manager.damageEntity = null
        }
    }
}
