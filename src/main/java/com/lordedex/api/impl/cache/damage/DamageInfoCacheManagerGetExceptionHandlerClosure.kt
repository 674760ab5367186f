package com.lordedex.api.impl.cache.damage

import com.lordedex.api.interfaces.Error

/**
 * Default error callback that ignores the error.
 */

internal object DamageInfoCacheManagerGetExceptionHandlerClosure : (Error) -> Unit {
    override fun invoke(error: Error) {
    }
}
