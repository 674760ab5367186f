package com.lordedex.api.data.network.inmemorycache

/** A source of the current time, in nanoseconds, for [InMemoryCache]'s expiry. */
interface TimeProvider {
    fun getCurrentTimeNanos(): Long
}

/** The monotonic system clock. */
class SystemTimeProvider : TimeProvider {
    override fun getCurrentTimeNanos(): Long = System.nanoTime()
}
