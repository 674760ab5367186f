/*
 * Caches objects of any class in one Room table. Each object is stored as JSON from the shared
 * Gson instance, tagged with its class name, the analytics session id and clock times. Every call
 * runs its DAO work on the IO dispatcher. Reads and deletes filter by class name, so an id matches
 * only rows saved under that class. One instance is shared through getInstance.
 */
package com.lordedex.api.impl.cache.generic

import android.annotation.SuppressLint
import com.lordedex.api.analytics.AnalyticsHandler
import com.lordedex.api.impl.utils.GsonUtil
import com.lordedex.api.interfaces.cache.generic.GenericCacheManager
import com.lordedex.api.utils.ClockProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
internal class RoomGenericCacheManager private constructor(private val generalCacheDao: GeneralizedDao, private val analyticsHandler: AnalyticsHandler) : GenericCacheManager {

    /**
     * Returns the row id the DAO reports for the insert. The created and modified times are read
     * from the clock separately, so they can differ slightly.
     */
    override suspend fun <T> addCache(cache: T, clazz: Class<T>): Long {
        val sessionId = analyticsHandler.getSessionId() ?: ""
        return withContext(Dispatchers.IO){
            generalCacheDao.insertGeneralCache(GeneralizedEntity(
                sessionId = sessionId,
                clazz = clazz.name,
                data = GsonUtil.GSON.toJson(cache),
                createdAt = ClockProvider.kronosClock.getCurrentTimeMs(),
                modifiedAt = ClockProvider.kronosClock.getCurrentTimeMs()
            ))
        }
    }

    /**
     * The update carries no class name, unlike the reads and deletes below.
     */
    override suspend fun <T> updateCache(cache: T, clazz: Class<T>, identifierId: Long) {
        val sessionId = analyticsHandler.getSessionId() ?: ""
        withContext(Dispatchers.IO){
            generalCacheDao.updateGeneralCache(GeneralizedEntityUpdate(
                id = identifierId,
                sessionId = sessionId,
                data = GsonUtil.GSON.toJson(cache),
                modifiedAt = ClockProvider.kronosClock.getCurrentTimeMs()
            ))
        }
    }

    /**
     * Gives null when no row has both this id and clazz's name; otherwise parses its JSON as
     * clazz.
     */
    override suspend fun <T> getCache(identifierId: Long, clazz: Class<T>): T? = withContext(Dispatchers.IO){
        generalCacheDao.getCacheOfType(identifierId, clazz.name)?.let {
            return@withContext GsonUtil.GSON.fromJson(it.data, clazz)
        }
    }

    /**
     * An empty result from the DAO yields an empty list.
     */
    override suspend fun <T> getAllCacheOfType(clazz: Class<T>): List<T> = withContext(Dispatchers.IO){
        return@withContext generalCacheDao.getAllCacheOfType(clazz.name).map { GsonUtil.GSON.fromJson(it.data, clazz) }
    }

    override suspend fun clearTable() {
        withContext(Dispatchers.IO) { generalCacheDao.deleteAllRows() }
    }

    override suspend fun <T> clearCache(identifierId: Long, clazz: Class<T>){
        withContext(Dispatchers.IO) { generalCacheDao.deleteGeneralCache(identifierId, clazz.name) }
    }

    override suspend fun <T> clearAllCache(clazz: Class<T>) {
        withContext(Dispatchers.IO) { generalCacheDao.deleteAllCache(clazz.name) }
    }

    companion object {

        // For Singleton instantiation
        @Volatile private var instance: RoomGenericCacheManager? = null

        /**
         * The volatile field is checked once without the lock and again inside it, so only one
         * instance is built. Arguments passed after the first call are ignored.
         */
        fun getInstance(generalizedDao: GeneralizedDao, analyticsHandler: AnalyticsHandler) = instance ?: synchronized(this) {
            instance ?: RoomGenericCacheManager(generalizedDao, analyticsHandler).also { instance = it }
        }
    }
}
