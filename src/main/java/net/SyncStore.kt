/*
 * Copies the size, offset and limit of a SyncProtocol.Response into a CounterStore and rebuilds a
 * response from those values, paired with the device clock.
 */
package net

import app.timing.CounterStore
import app.timing.TimeSource

/** Persists and loads time sync responses. */
class SyncStore(private val syncResponseCache: CounterStore, private val deviceClock: TimeSource) : SyncCache {
    override fun save(response: SyncProtocol.Response) {
        syncResponseCache.apply {
            size = response.size
            offset = response.offset
            limit = response.limit
        }
    }

    override fun clear() = syncResponseCache.clear()

    override fun get(): SyncProtocol.Response? =
        syncResponseCache.run {
            val offset = offset; val limit = limit; val size = size
            // A stored limit of zero counts as nothing saved, so get returns null.
            if (limit == 0L) null else SyncProtocol.Response(offset, limit, size, deviceClock)
        }
}
