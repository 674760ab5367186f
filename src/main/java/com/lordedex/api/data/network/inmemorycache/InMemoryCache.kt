package com.lordedex.api.data.network.inmemorycache

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds

/**
 * A thread-safe in-memory cache with optional expiration support.
 *
 * @param Value The type of values stored in the cache, must be a non-nullable type.
 * @property expirationDuration The duration after which cache entries expire; if set to Duration.INFINITE, entries do not expire.
 * @property timeProvider An interface to get the current time, defaults to SystemTimeProvider.
 */
class InMemoryCache<Value : Any>(
    private val expirationDuration: Duration,
    private val timeProvider: TimeProvider = SystemTimeProvider(),
) {

    private val cacheEntries = ConcurrentHashMap<String, CacheEntry<Value>>()
    private val writeQueue =
        if (expirationDuration.isFinite()) {
            Collections.synchronizedSet(ReorderingLinkedHashSet<CacheEntry<Value>>())
        } else {
            null
        }

    /**
     * Checks if a cache entry is expired based on the provided current time.
     *
     * @param entry The cache entry to check.
     * @param now The current time in nanoseconds.
     * @return True if the entry is expired, false otherwise.
     */
    private fun isExpired(entry: CacheEntry<Value>, now: Long): Boolean {
        val timeDiffNanos = now - entry.lastUpdated
        return timeDiffNanos.nanoseconds >= expirationDuration
    }

    /**
     * Clears expired entries from the cache based on the provided current time.
     *
     * @param now The current time in nanoseconds.
     */
    private fun clearExpiredEntries(now: Long) {
        writeQueue?.apply {
            synchronized(writeQueue) {
                val iterator = writeQueue.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (isExpired(next, now)) {
                        cacheEntries.remove(next.key)
                        iterator.remove()
                    } else {
                        break
                    }
                }
            }
        }
    }

    /**
     * Removes an entry from the cache by its key.
     *
     * @param key The key of the entry to remove.
     */
    fun clear(key: String) {
        clearExpiredEntries(now = timeProvider.getCurrentTimeNanos())
        cacheEntries.remove(key)?.also { entry ->
            writeQueue?.remove(entry)
        }
    }

    /**
     * Clears all entries from the cache.
     */
    fun clearAll() {
        cacheEntries.clear()
        writeQueue?.clear()
    }

    /**
     * Retrieves a value from the cache by its key, returning null if the entry is expired or does not exist.
     *
     * @param key The key of the entry to retrieve.
     * @return The value if found and not expired, null otherwise.
     */
    operator fun get(key: String): Value? {
        val now = timeProvider.getCurrentTimeNanos()
        val existingEntry = cacheEntries[key]
        return if (existingEntry != null) {
            if (!isExpired(existingEntry, now = now)) {
                existingEntry.value
            } else {
                clearExpiredEntries(now = now)
                null
            }
        } else {
            null
        }
    }

    /**
     * Inserts or updates a cache entry, clearing any expired entries.
     *
     * @param key The key of the entry to insert or update.
     * @param value The value to store in the entry.
     */
    fun put(key: String, value: Value) {
        val now = timeProvider.getCurrentTimeNanos()
        clearExpiredEntries(now = now)
        val existingEntry = cacheEntries[key]
        if (existingEntry != null) {
            existingEntry.lastUpdated = now
            writeQueue?.add(existingEntry)
            existingEntry.value = value
        } else {
            val newEntry = CacheEntry(key, value, now)
            writeQueue?.add(newEntry)
            cacheEntries[key] = newEntry
        }
    }
}
