/*
 * Pushes damage records that the database still marks as unsynced. The instance is itself a
 * suspend function of a CoroutineScope. For each record it calls submitDamageInfo with a block
 * that fetches damage info for that vehicle and rental, and it hands the scope, manager and record
 * to the last callback.
 */
package com.lordedex.api.impl.cache.damage

import kotlinx.coroutines.CoroutineScope

internal class DamageInfoCacheManagerSyncDamagesClosure1x1x1(
    private val manager: DamageInfoCacheManager,
    private val listener: DamageInfoCacheManager.DamageInfoCacheManagerListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // synchronize potential unsynced data from database
        val allUnsyncedDamages: List<DamageEntity>? = manager.damageDao.getAllUnsyncedDamages()
        // A null list from the DAO submits nothing, the same as an empty one.
        allUnsyncedDamages?.forEach { damageEntity ->
            listener.submitDamageInfo(
                damageEntity, DamageInfoCacheManagerSyncDamagesClosure1x1x1x1x1
            ) {
                listener.fetchDamageInfo(
                    damageEntity.vehicleId,
                    damageEntity.rentalId,
                    DamageInfoCacheManagerSyncDamagesClosure1x1x1x1x2x1,
                    DamageInfoCacheManagerSyncDamagesClosure1x1x1x1x2x2(coroutineScope, manager, damageEntity)
                )
            }
        }
    }
}
