/*
 * Wraps the caller's error handler as a function object for the network fetch path of the damage
 * cache.
 */
package com.lordedex.api.impl.cache.damage

import com.lordedex.api.interfaces.Error

/**
 * Forwards a network error to [onError].
 */

internal class DamageInfoCacheManagerFetchDamageInfoFromNetworkClosure(private val onError: (Error) -> Unit) : (Error) -> Unit {
    override fun invoke(error: Error) {
        // Passes the same error object through unchanged, with no wrapping or logging.
        onError(error)
    }
}
