/*
 * Both helpers run each block one after another on the calling thread.
 */
package com.lordedex.api.impl.networking

inline fun <T> Collection<T>.applyParallelAndWait(crossinline itemExecutionBlock: (T) -> Unit) {
    forEach { itemExecutionBlock(it) }
}

/**
 * The blocks run in argument order.
 */
inline fun runParallelAndWait(vararg bodies: () -> Unit) {
        bodies.map { it() }
    }
