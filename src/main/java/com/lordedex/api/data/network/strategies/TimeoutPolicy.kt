package com.lordedex.api.data.network.strategies

/** How long a network call may take, in milliseconds, before it gives way to the cache or fails. */
enum class TimeoutPolicy(val timeout: Long) {
    STRICT(5_000),
    RELAXED(30_000)
}
