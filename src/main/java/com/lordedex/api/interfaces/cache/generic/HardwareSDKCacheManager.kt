/*
 * Adapts a generic cache manager to the hardware library's record store. Each method forwards its
 * item, id and class to the matching generic cache call, with no logic of its own. Clearing the
 * table, reading one entry and updating an entry are offered on top of the record store overrides.
 */
package com.lordedex.api.interfaces.cache.generic

import mensa.hardware.api.RecordStore

class HardwareSDKCacheManager (private val genericCacheManager: GenericCacheManager) : RecordStore {
    override suspend fun <T : Any?> add(item: T, clazz: Class<T>?) = genericCacheManager.addCache(item, clazz)

    override suspend fun <T : Any?> clear(id: Long, clazz: Class<T>?)  = genericCacheManager.clearCache<T>(id, clazz)

    override suspend fun <T : Any?> clearAll(clazz: Class<T>?) = genericCacheManager.clearAllCache<T>(clazz)

    suspend fun clearTable() = genericCacheManager.clearTable()

    suspend fun <T : Any?> get(id: Long, clazz: Class<T>?): T? = genericCacheManager.getCache<T>(id, clazz)

    override suspend fun <T : Any?> getAll(clazz: Class<T>?): List<T>? = genericCacheManager.getAllCacheOfType(clazz)

    suspend fun <T> update(item: T?, clazz: Class<T>?, id: Long) = genericCacheManager.updateCache<T>(item, clazz, id)

}
