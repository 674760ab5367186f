package com.lordedex.api.data.network.inmemorycache

/**
 * Represents a cache entry holding a key, value, and the last updated timestamp.
 *
 * @param Value The type of the value stored in the cache entry.
 * @property key The key identifying the cache entry.
 * @property value The value associated with the cache entry.
 * @property lastUpdated The timestamp of the last update in nanoseconds.
 */
internal class CacheEntry<Value : Any>(
    val key: String,
    @Volatile var value: Value,
    @Volatile var lastUpdated: Long = Long.MAX_VALUE,
)
