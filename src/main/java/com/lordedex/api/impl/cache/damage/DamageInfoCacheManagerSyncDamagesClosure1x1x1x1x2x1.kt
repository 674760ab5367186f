package com.lordedex.api.impl.cache.damage

import com.lordedex.api.interfaces.Error

/**
 * Error callback that ignores the error.
 */
internal object DamageInfoCacheManagerSyncDamagesClosure1x1x1x1x2x1 : (Error) -> Unit {
    override fun invoke(error: Error) {
        //ignore
    }
}
